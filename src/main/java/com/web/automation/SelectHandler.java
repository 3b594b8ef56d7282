/*
 * Rebuilds a web Select ClickItem or Multiselect from the change script event that follows it.
 * tryBegin keeps the action and empties the pending list. onScriptEvent parses the space-separated
 * selected indices and sets the arguments to the joined option texts when every chosen text is
 * unique. Otherwise it uses the single index, or, for several choices, one SelectItem action per
 * index added or removed; it then adds the result to pending and flushes. tryContinue lets
 * ListView item touches and Button touches pass without flushing and ends the sequence on anything
 * else.
 */
package com.web.automation;

import java.util.ArrayList;
import java.util.HashSet;

/**
* \brief Filters out item selection of a web Select control.
* 
* Records the selection by text where the texts are unique, else by index.<br/>
*/
class SelectHandler extends BaseHandler {
    final StepQueue queue;
    private RecordedAction selectAction = null;
    /**
     * Holds the first ListView TouchItem seen after tryBegin.
     */
    private RecordedAction firstListTouch = null;

    SelectHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    private StringBuilder buildSelectionText(int[] selections) {
        String[] texts;
        // extra holds either the option texts directly or a SelectOptions that contains them.
        Object obj = selectAction.info.extra;
        if (obj instanceof String[]) {
            texts = (String[]) obj;
        } else {
            SelectOptions options = (SelectOptions) obj;
            texts = options.options;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < selections.length; ++i) {
            if (i > 0)
                text.append('|');
            // Example: with options A, B, A, selection 1 gives "B", while 1 0 gives null because
            // the second item, A, is not unique.
            String item = texts[selections[i]];
            if (!isUniqueItem(item, texts)) {
                text = null;
                break;
            }
            text.append(item);
        }
        return text;
    }

    private void addSelectItems(ArrayList out, int[] selections) {
        // Needs extra to be a SelectOptions, since the previous selection comes from its
        // selectedIndexes.
        SelectOptions options = (SelectOptions) selectAction.info.extra;
        int[] previous = options.selectedIndexes;
        ArrayList touches = new ArrayList();
        ArrayList removes = new ArrayList();
        diffIndices(selections, previous, touches, removes);
        int count = touches.size() + removes.size();
        for (int i = 0; i < touches.size(); ++i) {
            RecordedAction clone = new RecordedAction(selectAction);
            out.add(clone);
            clone.info.name = "SelectItem";
            clone.info.args = new Object[] {
                    touches.get(i) };
            // Clones get timestamps just before the original, in output order. Example: two
            // additions and one removal make count 3, so the offsets are -3, -2 and -1.
            clone.info.timestamp -= count--;
        }
        for (int i = 0; i < removes.size(); ++i) {
            RecordedAction clone = new RecordedAction(selectAction);
            out.add(clone);
            clone.info.name = "SelectItem";
            // Removals carry a second argument false, as the deselect-all case does.
            clone.info.args = new Object[] {
                    removes.get(i), false };
            clone.info.timestamp -= count--;
        }
    }

    /**
    * Calculates the difference between two sets represented by integer indices.
    * @param top
    * @param bottom
    * @param inserts The output list of the indices in top but not in bottom
    * @param removes The output list of the indices in bottom but not in top
    */
    private void diffIndices(int[] top, int[] bottom, ArrayList inserts, ArrayList removes) {
        HashSet s1 = new HashSet();
        HashSet s2 = new HashSet();
        for (int i = 0; i < top.length; ++i)
            s1.add(top[i]);
        for (int i = 0; i < bottom.length; ++i)
            s2.add(bottom[i]);
        ArrayList l1 = new ArrayList();
        l1.addAll(s1);
        // Example: top 1 3 and bottom 3 4 give inserts 1 and removes 4; duplicates collapse, and
        // HashSet iteration leaves the output order unspecified.
        s1.removeAll(s2);
        inserts.addAll(s1);
        s1.clear();
        // s1 is restored from the copy in l1 before it is subtracted from s2.
        s1.addAll(l1);
        s2.removeAll(s1);
        removes.addAll(s2);
    }

    /**
    * @param text
    * @param others 
    * @return if this text occurs exactly once in the array
    */
    private boolean isUniqueItem(String text, String[] others) {
        boolean unique = true;
        if (text != null) {
            // Counting stops at the second match, and a null text is never unique.
            int found = 0;
            for (String other : others) {
                if (text.equals(other)) {
                    ++found;
                }
                if (found > 1)
                    break;
            }
            unique = (found == 1);
        } else
            unique = false;
        return unique;
    }

    private int[] parseIndices(String indexes) {
        int[] selections;
        // A blank string gives no indices, which onScriptEvent treats as deselect all. Example: "2
        // 5" gives 2 and 5.
        if (indexes.trim().isEmpty()) {
            selections = new int[0];
        } else {
            String[] parts = indexes.split(" ");
            selections = new int[parts.length];
            for (int i = 0; i < parts.length; ++i) {
                selections[i] = Integer.parseInt(parts[i]);
            }
        }
        return selections;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        boolean filter = false;
        selectAction = null;
        firstListTouch = null;
        if (next.getTarget().nodeType == NodeType.NT_WEBCTRL && next.getTarget().className.equals("Select")
                && (next.info.name.equals("ClickItem") || next.info.name.equals("Multiselect"))) {
            selectAction = next;
            this.queue.pending.clear();
            filter = true;
        }
        return filter;
    }

    @Override
    public boolean onScriptEvent(RecordedActionPart event) {
        boolean flush = true;
        // kind is compared with the Select's element handle to tell whether the event belongs to
        // this control.
        boolean refEvent = event.kind == selectAction.getTarget().handle;
        ArrayList selectOps = new ArrayList();
        if (refEvent) {
            if (event.methodName.equals("change")) {
                String set = (String) event.callArgs[0];
                // A null selection string leaves the action unchanged, but it is still added and
                // flushed.
                if (set != null) {
                    int[] indexes = parseIndices(set);
                    if (indexes.length > 0) {
                        StringBuilder text = buildSelectionText(indexes);
                        if (text != null) {
                            selectAction.info.args = new Object[] { text.toString() };
                        } else {
                            // A single non-unique selection is recorded by its index; several go
                            // through addSelectItems instead.
                            if (indexes.length == 1) {
                                selectAction.info.args = new Object[] { indexes[0] };
                            } else
                                addSelectItems(selectOps, indexes);
                        }
                    } else { // deselect all
                        selectAction.info.name = "SelectItem";
                        selectAction.info.args = new Object[] {
                                -1, false };
                    }
                }
            } else
                flush = false;
        } else {
            // An event for another element discards the pending list without flushing.
            this.queue.pending.clear();
            flush = false;
        }
        if (flush) {
            // When SelectItem clones exist, they are added instead of the original action.
            if (selectOps.size() > 0) {
                for (int i = 0; i < selectOps.size(); ++i) {
                    RecordedAction injected = (RecordedAction) selectOps.get(i);
                    this.queue.pending.add(injected);
                }
            } else {
                this.queue.pending.add(selectAction);
            }
            this.queue.flush();
        }
        return flush;
    }

    @Override
    public boolean tryContinue(RecordedAction next) {
        int count = next.elements.length;
        ElementInfo top = next.elements[count - 1];
        boolean flush = false;
        // allow touching the button after a multi-select from combo list.
        if (top.nodeType == NodeType.NT_VIEW && matchesType(top.className, ViewType.ListView) && next.info.name.equals("TouchItem")) {
            // Each list touch overwrites the Select action's arguments, id and position, so the
            // last touch wins.
            selectAction.info.args = next.info.args;
            selectAction.info.id = next.info.id;
            selectAction.posY = next.posY;
            selectAction.posX = next.posX;
            if (firstListTouch == null)
                firstListTouch = next;
        } else if (top.nodeType != NodeType.NT_VIEW || !matchesType(top.className, ViewType.Button) || !next.info.name.equals("TouchButton")) {
            flush = true;
        }
        if (flush) {
            this.queue.flush();
            this.current = next;
        }
        return flush;
    }
}
