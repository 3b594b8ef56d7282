/*
 * Runs a state machine over actions inside a SearchView so that opening, typing, going, submitting
 * and closing collapse into fewer actions. tryBegin stores the innermost SearchView on the path
 * and sets the state from the kind of action. tryContinue edits the pending list while actions
 * stay inside that same view, and flushes when they leave it or end the sequence. While typing,
 * successive SetText actions keep only the latest text, a Submit replaces everything pending, and
 * a close-button touch is rewritten into a Close action on the SearchView.
 */
package com.web.automation;

// Tracks and filters out event sequences from search box.
class SearchViewHandler extends BaseHandler {
    final StepQueue queue;
    private ElementInfo searchView = null;
    /**
     * Set by a Submit, or by a Go touch in tryBegin; when the next action falls outside the view,
     * only the last pending entry is kept.
     */
    private boolean submitted;
    private static final int STATE_OPENING = 1;
    private static final int STATE_TYPING = 2;
    private static final int STATE_SUBMITTING = 3;
    private static final int STATE_CLOSING = 4;
    private int state;
    
    SearchViewHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    /**
     * Matches any SearchView on the path, not only the stored one.
     */
    private boolean hasSearchView(RecordedAction next) {
        int length = next.elements.length;
        if (length >= 1) {
            for (int i = length - 1; i >= 0; --i) {
                if (matchesType(next.elements[i].className, ViewType.SearchView))
                    return true;
            }
        }
        return false;
    }

    /**
     * The scan starts at the end, so the stored element is the innermost SearchView, the one with
     * the highest index.
     */
    private boolean captureSearchView(RecordedAction next) {
        int length = next.elements.length;
        if (length >= 1) {
            for (int i = length - 1; i >= 0; --i) {
                if (matchesType(next.elements[i].className, ViewType.SearchView)) {
                    this.searchView = next.elements[i];
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires the exact element captured by tryBegin, so an action in a different SearchView
     * falls to the outside branch of tryContinue.
     */
    private boolean pathHasSearchView(RecordedAction next) {
        int length = next.elements.length;
        if (length >= 1) {
            for (int i = length - 1; i >= 0; --i) {
                if (next.elements[i].equals(searchView)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Cuts off all containers below the search view, and make it a Close
    // action.
    private RecordedAction buildCloseAction(RecordedAction next) {
        int length = next.elements.length;
        RecordedAction ret = null;
        if (hasSearchView(next)) {
            int cutoff = -1;
            for (int i = length - 1; i >= 0; --i) {
                if (matchesType(next.elements[i].className,
                        ViewType.SearchView)) {
                    cutoff = i;
                    break;
                }
            }
            if (cutoff != -1) {
                ElementInfo[] elements = new ElementInfo[cutoff + 1];
                for (int i = 0; i <= cutoff; ++i)
                    elements[i] = next.elements[i];
                // Edits the given action in place. Example: a path of Window, Layout, SearchView,
                // Button is cut to Window, Layout, SearchView; with no SearchView the action is
                // left as is and null is returned.
                next.elements = elements;
                next.info.name = "Close";
                next.info.args = new Object[0];
                ret = next;
            }
        }
        return ret;
    }

    private boolean isSearchButton(RecordedAction next) {
        // Buttons are recognised by the first prop of the last path element, so these checks read
        // props[0].
        ElementInfo checked = next.elements[next.elements.length - 1];
        boolean match = ("Touch".equals(next.info.name) && "search_button"
                .equals(checked.props[0]));
        return match;
    }

    private boolean isSearchClose(RecordedAction next) {
        ElementInfo checked = next.elements[next.elements.length - 1];
        boolean match = ("Touch".equals(next.info.name) && "search_close_btn"
                .equals(checked.props[0]));
        return match;
    }

    private boolean isSetText(RecordedAction next) {
        boolean match = "SetText".equals(next.info.name);
        return match;
    }

    private boolean isSearchGo(RecordedAction next) {
        ElementInfo checked = next.elements[next.elements.length - 1];
        boolean match = ("Touch".equals(next.info.name) && "search_go_btn"
                .equals(checked.props[0]));
        return match;
    }

    private boolean isSubmit(RecordedAction next) {
        boolean match = "Submit".equals(next.info.name);
        return match;
    }

    private boolean isClose(RecordedAction next) {
        boolean match = "Close".equals(next.info.name);
        return match;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        boolean filtered = false;
        if (hasSearchView(next)) {
        	captureSearchView(next);
            // The checks run in this order; an action in a SearchView that matches none of them
            // does not begin the handler.
            if (isSearchButton(next)) {
                this.state = STATE_OPENING;
                submitted = false;
                filtered = true;
            } else if (isSetText(next)){
                this.state = STATE_TYPING;
                submitted = false;
                filtered = true;
            } else if (isSearchClose(next)) {
            	// The close touch, already rewritten to a Close action, becomes the only pending
            	// entry.
            	this.queue.pending.clear();
            	this.queue.pending.add(buildCloseAction(next));
                this.state = STATE_CLOSING;
            	filtered = true;
            } else if (isClose(next)) {
                this.state = STATE_CLOSING;
            	filtered = true;
            } else if (isSearchGo(next) || isSubmit(next)) {
            	this.state = STATE_SUBMITTING;
                submitted = true;
            	filtered = true;
            }
        }
        return filtered;
    }

    @Override
    public boolean tryContinue(RecordedAction next) {
        boolean filtered = false;
        // Branches that only edit pending leave current null.
        this.current = null;
        if (hasSearchView(next) && pathHasSearchView(next)) {
            if (isSetText(next)) {
                if (this.state == STATE_OPENING) {
                    this.queue.pending.add(next);
                    this.state = STATE_TYPING;
                } else if (this.state == STATE_TYPING) {
                    // Example: pending ends with SetText "a", and SetText "ab" overwrites it, so
                    // only the latest text remains.
                    if (this.queue.pending.size() >= 1) {
                        this.queue.pending.set(
                                this.queue.pending.size() - 1, next);
                    } else {
                        this.queue.pending.add(next);
                    }
                } else if (this.state == STATE_CLOSING) {
                    // we are closing a search box, thus all events are
                    // eliminated.
                    this.queue.flush();
                    filtered = true;
                } else {
                    // Reached in SUBMITTING. With more than one pending entry and a close as the
                    // last one, the SetText is dropped; otherwise it becomes current.
                    if (this.queue.pending.size() > 1) {
                        RecordedAction pending = this.queue.pending
                                .get(this.queue.pending.size() - 1);
                        if (!isSearchClose(pending) && !isClose(pending)) {
                            this.current = next;
                        } else
                            this.current = null;
                    } else {
                        this.current = next;
                    }
                    this.queue.flush();
                    filtered = true;
                }
            } else if (isSearchGo(next)) {
                this.queue.pending.add(next);
                this.state = STATE_TYPING;
            } else if (isSubmit(next)) {
                // Both branches leave the Submit as the only pending entry.
                if (this.state == STATE_SUBMITTING) {
                    this.queue.pending.clear();
                    this.queue.pending.add(next);
                } else {
                    this.queue.pending.clear();
                    this.queue.pending.add(next);
                    this.state = STATE_SUBMITTING;
                    submitted = true;
                }
            } else {
                // Any other action inside the view ends the sequence.
                if (this.isSearchClose(next)) {
                    // turn into a Close action on search-view
                    this.current = this.buildCloseAction(next);
                } else
                    this.current = next;
                this.queue.flush();
                filtered = true;
            }
        } else {
        	// the action is outside the search view
            if (submitted) {
                // Keeps only the last pending entry and flushes it before the outside action.
                RecordedAction submit = this.queue.pending.get(this.queue.pending.size() - 1);
                this.queue.pending.clear();
                
                this.queue.pending.add(submit);
                this.queue.flush();
                this.current = next;
                filtered = true;
            } else {
                this.current = next;
                this.queue.flush();
                filtered = true;
            }
        }
        // filtered is true exactly on the branches that flush the queue.
        return filtered;
    }
}
