/*
 * A linked-list node holding a Token, two ints and the next node.
 */
package com.lanrizo.sitesearch.parser;

final class JJParserCalls {

    int gen;
    Token first;
    int arg;
    JJParserCalls next;
}
