/*
 * Picks the seed text that names a web element. When UrlRules is enabled the name attribute is
 * tried first and the id second; otherwise the id comes first. Each candidate goes through
 * UrlRules rewriting in lookupNonEmpty. If the chosen text sanitizes to nothing, images,
 * button-like inputs and areas each get a tag-specific fallback. RecordCollector hands the result
 * to IndexRegistry.nextKey, where forced seeds skip sanitizing.
 */
package com.web.automation;

public class AttributeResolver {

    public static ResolvedValue resolveAttribute(Element node) {
        ResolvedValue result = new ResolvedValue();
        // forced stays false unless the input or area fallback below supplies the text.
        result.forced = false;

        if (UrlRules.isEnabled()) {
            result.value = NameResolver.getName(node);
            FallbackResult nameResult = lookupNonEmpty(result.value);
            if (nameResult.empty) {
                result.value = node.getId();
                FallbackResult idResult = lookupNonEmpty(result.value);
                result.value = idResult.empty ? "" : idResult.text;
            } else {
                result.value = nameResult.text;
            }
        } else {
            result.value = node.getId();
            FallbackResult idResult = lookupNonEmpty(result.value);
            if (idResult.empty) {
                result.value = NameResolver.getName(node);
                FallbackResult nameResult = lookupNonEmpty(result.value);
                result.value = nameResult.empty ? "" : nameResult.text;
            } else {
                result.value = idResult.text;
            }
        }

        // The fallbacks run only when the chosen value sanitizes to empty; for example an id of
        // "123" sanitizes to "" because leading non-letters are dropped, so an img falls back to
        // the file name from its URL.
        switch (node.getTagCode()) {
            case HtmlTagCodes.TAG_IMG: {
                String sanitized = NameRegistry.sanitizeName(result.value, "");
                if (sanitized == null || sanitized.length() == 0) {
                    result.value = UrlFileNameExtractor.getFileName(node);
                }
                break;
            }
            case HtmlTagCodes.TAG_INPUT: {
                String sanitized = NameRegistry.sanitizeName(result.value, "");
                if (sanitized == null || sanitized.length() == 0) {
                    // The value is cleared first, so input types other than button, reset and
                    // submit end with an empty seed, and nextKey then gives them a numeric counter
                    // key.
                    result.value = "";
                    switch (node.getInputTypeCode()) {
                        case InputTypeCodes.IT_BUTTON:
                        case InputTypeCodes.IT_RESET:
                        case InputTypeCodes.IT_SUBMIT:
                            result.forced = true;
                            result.value = NameResolver.getValue(node);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case HtmlTagCodes.TAG_AREA: {
                String sanitized = NameRegistry.sanitizeName(result.value, "");
                if (sanitized == null || sanitized.length() == 0) {
                    result.value = "";
                    result.forced = true;
                    result.value = NameResolver.getTitle(node);
                    // A title longer than 32 characters keeps only its first 32; a 40-character
                    // title loses its last 8.
                    if (result.value.length() > 32) {
                        result.value = result.value.substring(0, 32);
                    }
                }
                break;
            }
            default:
                break;
        }

        return result;
    }

    /**
     * Replaces the value with the rule's value when UrlRules.match reports a match. empty is true
     * for null or zero-length text, which makes the caller try the other attribute.
     */
    private static FallbackResult lookupNonEmpty(String value) {
        FallbackResult fr = new FallbackResult();
        fr.text = value;
        RuleResult rule = UrlRules.match(value);
        if (rule.matched) {
            fr.text = rule.value;
        }
        fr.empty = (fr.text == null) || (fr.text.length() == 0);
        return fr;
    }
}
