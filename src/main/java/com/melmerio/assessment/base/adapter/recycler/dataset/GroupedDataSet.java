package com.melmerio.assessment.base.adapter.recycler.dataset;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups with their children, laid out as one list: each group's row followed by its children.
 * The child lists are kept as given, so adding to a group's list shows up here.
 */
public class GroupedDataSet<G, C> {

    private final List<G> groups = new ArrayList<>();
    private final List<List<C>> childs = new ArrayList<>();

    public static class GroupChildIndex {
        public int groupIndex;
        public int childIndex;
    }

    public void addGroup(G group, List<C> children) {
        groups.add(group);
        childs.add(children == null ? new ArrayList<C>() : children);
    }

    public void addChilds(G group, List<C> children) {
        childs.get(groups.indexOf(group)).addAll(children);
    }

    public void clear() {
        groups.clear();
        childs.clear();
    }

    public int size() {
        int size = groups.size();
        for (List<C> list : childs) {
            size += list.size();
        }
        return size;
    }

    public boolean isEmpty() {
        return groups.isEmpty();
    }

    public G getGroup(int groupIndex) {
        return groups.get(groupIndex);
    }

    public List<C> getChilds(int groupIndex) {
        return childs.get(groupIndex);
    }

    public C getChild(int groupIndex, int childIndex) {
        return childs.get(groupIndex).get(childIndex);
    }

    /**
     * Index of the group whose row or children hold the position.
     */
    public int turnGroupIndex(int position) {
        for (int i = 0; i < groups.size(); i++) {
            position -= childs.get(i).size() + 1;
            if (position < 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position of the row of the group that holds the position.
     */
    public int getGroupPosition(int position) {
        int start = 0;
        for (int i = 0, n = turnGroupIndex(position); i < n; i++) {
            start += childs.get(i).size() + 1;
        }
        return start;
    }

    public boolean isGroup(int position) {
        return getGroupPosition(position) == position;
    }

    public GroupChildIndex turnChildIndex(int position) {
        GroupChildIndex index = new GroupChildIndex();
        index.groupIndex = turnGroupIndex(position);
        index.childIndex = position - getGroupPosition(position) - 1;
        return index;
    }
}
