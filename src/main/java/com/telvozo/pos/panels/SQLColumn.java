/*
 * A leaf node of a Swing tree for one table column: it is labelled with its name, has no children,
 * and reports its table as its parent so the tree can walk back up.
 */
package com.telvozo.pos.panels;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A column of a table in the database tree: a leaf named after the column.
 */
public class SQLColumn implements TreeNode {

    private final SQLTable table;
    private final String name;

    public SQLColumn(SQLTable table, String name) {
        this.table = table;
        this.name = name;
    }

    @Override
    public String toString() {
        // The tree's default renderer shows a node by its toString, so the column name is the
        // label.
        return name;
    }

    @Override
    public Enumeration children() {
        return Collections.emptyEnumeration();
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        // There are no children, so every index gives null.
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getIndex(TreeNode node) {
        // -1 says the node is not a child of this one, which holds for every node.
        return -1;
    }

    @Override
    public TreeNode getParent() {
        return table;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }
}
