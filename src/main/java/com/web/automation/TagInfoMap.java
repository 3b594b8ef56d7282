/*
 * Classifies elements into GridPosition values using tables keyed by tag code and by input type
 * code. getTagInfo tries inputTags by tag code, then typeIdTags by input type code when the tag
 * code is 17, then falls back on ElementRules checks. TreeWalker reads the result: column 1 makes
 * a terminal record, column 3 makes a record and walks its children, and column 2 walks the
 * children without a record. Row is the record's index.
 */
package com.web.automation;

import android.util.SparseArray;

public class TagInfoMap {

    private SparseArray baseTags  = new SparseArray();
    private SparseArray inputTags = new SparseArray();
    private SparseArray typeTags  = new SparseArray();
    private SparseArray typeIdTags = new SparseArray();


    /**
     * inputTags takes the base entries plus the input entries, and typeIdTags takes the type
     * entries plus the type-id entries. The key sets within each pair don't overlap (base up to 35
     * and input from 36; type up to 11 and type-id from 12), so no entry replaces another.
     */
    public TagInfoMap() {
        fillBaseTags(baseTags);
        fillBaseTags(inputTags);
        fillInputTags(inputTags);
        fillTypeTags(typeTags);
        fillTypeTags(typeIdTags);
        fillTypeIdTags(typeIdTags);
    }

    private void fillBaseTags(SparseArray tags){
        tags.append(9, new GridPosition(15, 1));
        tags.append(11, new GridPosition(2, 1));
        tags.append(12, new GridPosition(3, 1));
        tags.append(13, new GridPosition(4, 1));
        tags.append(26, new GridPosition(18, 1));
        tags.append(14, new GridPosition(17, 1));
        tags.append(15, new GridPosition(7, 1));
        tags.append(16, new GridPosition(9, 1));
        tags.append(7, new GridPosition(10, 1));
        tags.append(6, new GridPosition(10, 1));
        tags.append(10, new GridPosition(11, 1));
        tags.append(18, new GridPosition(13, 1));
        tags.append(19, new GridPosition(14, 1));
        tags.append(20, new GridPosition(16, 1));
        tags.append(8, new GridPosition(17, 1));
        tags.append(21, new GridPosition(22, 1));
        tags.append(22, new GridPosition(24, 1));
        tags.append(23, new GridPosition(5, 1));
        tags.append(25, new GridPosition(25, 1));

        // These three codes share the value (0, 2), the same value getTagInfo gives an element
        // with no text.
        tags.append(2, new GridPosition(0, 2));
        tags.append(3, new GridPosition(0, 2));
        tags.append(24, new GridPosition(0, 2));

        // (0, 0) here matches the value getTagInfo gives a rendered element.
        tags.append(4, new GridPosition(0, 0));
        tags.append(5, new GridPosition(0, 0));
        tags.append(35, new GridPosition(0, 0));
        tags.append(27, new GridPosition(0, 0));
        tags.append(28, new GridPosition(0, 0));
        tags.append(29, new GridPosition(27, 1));
        tags.append(30, new GridPosition(0, 0));
        tags.append(31, new GridPosition(0, 0));
    }

    private void fillInputTags(SparseArray tags){
        tags.append(36, new GridPosition(28, 1));
        tags.append(37, new GridPosition(29, 1));
        tags.append(38, new GridPosition(30, 1));
        tags.append(39, new GridPosition(31, 1));
        tags.append(40, new GridPosition(32, 1));
        tags.append(41, new GridPosition(4, 1));
        tags.append(42, new GridPosition(33, 1));
        tags.append(43, new GridPosition(34, 1));
        tags.append(44, new GridPosition(35, 1));
        tags.append(45, new GridPosition(36, 1));
        tags.append(46, new GridPosition(37, 1));
        tags.append(47, new GridPosition(38, 1));
        tags.append(48, new GridPosition(39, 1));
        tags.append(49, new GridPosition(40, 1));
        tags.append(50, new GridPosition(41, 1));
        tags.append(51, new GridPosition(42, 1));
        tags.append(52, new GridPosition(43, 1));
        tags.append(53, new GridPosition(44, 1));
        tags.append(54, new GridPosition(45, 1));
        tags.append(55, new GridPosition(46, 1));
    }

    private void fillTypeTags(SparseArray tags){
        tags.append(2, new GridPosition(3, 1));
        tags.append(3, new GridPosition(6, 1));
        tags.append(4, new GridPosition(8, 1));
        tags.append(6, new GridPosition(12, 1));
        tags.append(7, new GridPosition(19, 1));
        tags.append(8, new GridPosition(20, 1));
        tags.append(9, new GridPosition(21, 1));
        tags.append(10, new GridPosition(23, 1));
        tags.append(11, new GridPosition(26, 1));
        tags.append(5, new GridPosition(0, 2));
    }

    private void fillTypeIdTags(SparseArray tags){
        tags.append(12, new GridPosition(47, 1));
        tags.append(13, new GridPosition(48, 1));
        tags.append(14, new GridPosition(26, 1));
        tags.append(15, new GridPosition(49, 1));
        tags.append(16, new GridPosition(50, 1));
        tags.append(17, new GridPosition(51, 1));
        tags.append(18, new GridPosition(52, 1));
        tags.append(19, new GridPosition(53, 1));
        tags.append(20, new GridPosition(54, 1));
        tags.append(21, new GridPosition(55, 1));
        tags.append(22, new GridPosition(56, 1));
        tags.append(23, new GridPosition(57, 1));
        tags.append(24, new GridPosition(58, 1));
    }

    /**
     * Example: an element whose tag code is missing from inputTags and equals 17 is looked up by
     * input type code, so type code 13 gives GridPosition(48, 1).
     */
    public GridPosition getTagInfo(Element node) {
        GridPosition pos = findByTag(node);

        if (pos == null) {
            int tagCode = node.getTagCode();
            if (tagCode == 17) {
                pos = findByTypeId(node);
            }
        }

        if (pos == null) {
            // The tests run in order and the first true one wins: rendered gives (0, 0), leading
            // text (1, 1), any text (1, 3), and otherwise (0, 2).
            pos = ElementRules.isRendered(node) ? new GridPosition(0, 0) : ElementRules.hasLeadingText(node) ? new GridPosition(1, 1) : ElementRules.hasAnyText(node) ? new GridPosition(1, 3) : new GridPosition(0, 2);
        }

        return pos;
    }

    protected GridPosition findByTag(Element node) {
        return (GridPosition) inputTags.get(node.getTagCode());
    }

    /**
     * typeIdTags also holds the typeTags entries, so input type codes 2 to 11 resolve here as
     * well.
     */
    protected GridPosition findByTypeId(Element node) {
        return (GridPosition) typeIdTags.get(node.getInputTypeCode());
    }
}
