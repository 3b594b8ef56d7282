/*
 * An empty class: it declares no fields or methods and adds no behaviour.
 */
package com.web.automation;

class ViewHookPlaceholder
{
}
