package com.zenrolix.androidsdk;

/**
 * The page or asset the visitor looks at; the deprecated calls that take it ignore it.
 */
public class VisitorContext {
}
