/*
 * Walks element arrays depth-first, gets a GridPosition for each element from TagInfoMap when the
 * filter accepts it, and adds records to a RecordCollector. Elements the filter rejects get a
 * default GridPosition instead. The reset methods and skipNode only clear the collector.
 */
package com.web.automation;

public class TreeWalker {
    private TagInfoMap tagInfos = new TagInfoMap();

    /**
     * Only columns 1 and 3 yield a count, and the row becomes the record's index; a row of 15 in
     * column 1 gives 15. A row of 0 means no record even in those columns.
     */
    private int countOf(GridPosition info) {
        int column = info.column;
        if (column != 1 && column != 3) {
            return 0;
        }
        return info.row;
    }

    private GridPosition tagInfoFor(Element node, HookFilter filter) {
        return filter.accept(node) ? this.tagInfos.getTagInfo(node) : new GridPosition();
    }

    private void walkNodes(Element[] nodes, RecordCollector collector, HookFilter filter) {
        for (int idx = 0; idx < nodes.length; idx++) {
            Element current = nodes[idx];
            GridPosition gridPosition = tagInfoFor(current, filter);
            int count = countOf(gridPosition);
            if (count != 0) {
                boolean terminal;
                if (3 != gridPosition.column) {
                    terminal = true;
                } else {
                    terminal = false;
                }
                // Children are recorded before this element, so the reversal in
                // RecordCollector.toArray later puts this element ahead of them.
                if (!terminal) {
                    Element[] children = NameResolver.getChildren(current);
                    if (children != null) {
                        walkNodes(children, collector, filter);
                    }
                }
                collector.addRecord(current, terminal, count);
            } else if (gridPosition.column == 2) {
                Element[] children = NameResolver.getChildren(current);
                if (children != null && children.length != 0) {
                    walkNodes(children, collector, filter);
                }
            }
        }
    }

    public void reset(RecordCollector collector) {
        collector.clear();
    }

    public void resetAfter(RecordCollector collector) {
        collector.clear();
    }

    public void resetChildren(RecordCollector collector) {
        collector.clear();
    }

    public void resetRoot(RecordCollector collector) {
        collector.clear();
    }

    /**
     * Walks the node together with its siblings through their parent; a node without a parent
     * produces nothing.
     */
    public void walkFromAncestor(Element node, RecordCollector collector, HookFilter filter) {
        Element parent = NameResolver.getParentElement(node);
        if (parent != null) {
            walkNodes(NameResolver.getChildren(parent), collector, filter);
        }
    }

    public void walkAll(Element[] elements, RecordCollector collector, HookFilter filter) {
        walkNodes(elements, collector, filter);
    }

    public void walkFromNode(Element node, RecordCollector collector, HookFilter filter) {
        // Behaves exactly like walkFromAncestor.
        walkFromAncestor(node, collector, filter);
    }

    public void skipNode(Element node, RecordCollector collector, HookFilter filter) {
        collector.clear();
    }

    public void walkChildren(Element node, RecordCollector collector, HookFilter filter) {
        walkNodes(NameResolver.getChildren(node), collector, filter);
    }
}
