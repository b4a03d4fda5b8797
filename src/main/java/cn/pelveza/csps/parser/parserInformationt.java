/*
 * Declares an empty class with no members in the parser package.
 */
package cn.pelveza.csps.parser;

public class parserInformationt {
}
