/*
 * Kinds of value a Variant can hold; VAR_EMPTY means no value.
 */
package com.web.automation;

enum VarType
{
    VAR_EMPTY,
    VAR_BOOL,
    VAR_INT,
    VAR_DOUBLE,
    VAR_STRING
}
