/* Stand-in for the kd.bos platform: the languages a request can be in. */
package kd.bos.lang;

public enum Lang {
	zh_CN, zh_TW, en_US
}
