/*
 * Middle level of the same tree: a named table whose SQLColumn children keep insertion order, with
 * its SQLDatabase as parent node. The TreeNode methods answer straight from the column list.
 */
package com.telvozo.pos.panels;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class SQLTable  implements TreeNode{

    /**
     * The owning database, returned by getParent so a tree can walk back up.
     */
    private SQLDatabase database;
    private String name;
    private ArrayList columns;

    public SQLTable(SQLDatabase db, String name) {
        database = db;
        this.name = name;
        columns = new ArrayList();
    }

    public String getName(){
        return name;
    }

    public void addColumn(String name) {
        columns.add(new SQLColumn(this, name));
    }

    public String toString() {
        return name;
    }

    public Enumeration children() {
        return new EnumerationIter(columns.iterator());
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public TreeNode getChildAt(int childIndex) {
        return (TreeNode)columns.get(childIndex);
    }

    public int getChildCount() {
        return columns.size();
    }

    public int getIndex(TreeNode node) {
        return columns.indexOf(node);
    }

    public TreeNode getParent() {
        return database;
    }

    public boolean isLeaf() {
        // Counts as a leaf until its first column is added.
        return columns.size() == 0;
    }
}
