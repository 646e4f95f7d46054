/*
 * Punctuation strings used as named constants. PERIOD is the full-width 。 and POINT is the ASCII
 * dot.
 */
package com.iflytek.drip.conf.core.utils.resource;

public enum PunctuationConstants {

	COMMA(","),
	SEMI_COLON(";"),
	QUESTION_MARK("?"), 
	PERIOD("。"),
    POINT("."),
	STAR("*"),
	COLON(":");

    private String value;

	PunctuationConstants(String value){
        this.value=value;
    }

    public String getValue() {
        return value;
    }
}
