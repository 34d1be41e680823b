/*
 * Enumerates comparison operators, each constant holding its operator symbol, which getValue
 * returns.
 */
package kd.scm.pmm.common.enums;

public enum CompLabel {

    LESS_THAN("<"),
    LESS_EQUALS("<="),
    EQUALS("="),
    LAGER_EQUALS(">="),
    LAGER_THAN(">"),;

    private String value;

    CompLabel(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }




}
