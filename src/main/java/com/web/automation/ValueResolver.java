/*
 * Read path that also receives a previous element; SupportRegistry uses it instead of getProperty
 * when a support implements it.
 */
package com.web.automation;

interface ValueResolver {
    Object resolve(String propertyName, Element object, Element previous) throws UnsupportedPropertyException;
}
