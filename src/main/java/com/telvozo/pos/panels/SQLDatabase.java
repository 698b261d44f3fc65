/*
 * Root of a Swing tree describing a database: keeps its SQLTable children in insertion order for
 * the TreeNode index methods and also by name for getTable.
 */
package com.telvozo.pos.panels;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.tree.TreeNode;

public class SQLDatabase implements TreeNode {

    private ArrayList tables;
    /**
     * Adding the same name twice leaves two children in the list but only the newer one reachable
     * here.
     */
    private HashMap tablesByName;
    private String name;

    public SQLDatabase(String name) {
        this.name = name;
        tables = new ArrayList();
        tablesByName = new HashMap();
    }

    public String toString() {
        return name;
    }

    public void addTable(String sTable) {
        SQLTable t = new SQLTable(this, sTable);
        tables.add(t);
        tablesByName.put(sTable, t);
    }

    public SQLTable getTable(String sTable) {
        // Returns null for a name never added.
        return (SQLTable) tablesByName.get(sTable);
    }

    public Enumeration children() {
        return new EnumerationIter(tables.iterator());
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public TreeNode getChildAt(int childIndex) {
        return (TreeNode) tables.get(childIndex);
    }

    public int getChildCount() {
        return tables.size();
    }

    public int getIndex(TreeNode node) {
        return tables.indexOf(node);
    }

    public TreeNode getParent() {
        // Always the root, so it has no parent.
        return null;
    }

    public boolean isLeaf() {
        return tables.size() == 0;
    }
}
