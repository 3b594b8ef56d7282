/*
 * Combining mode for CompositeRuleNode, chosen by ordinal, so the order of the constants matters.
 */
package com.web.automation;

enum CompositeOperator
{
    gtAnd,
    gtOr
}
