/*
 * Holds the same 43 index constants as ExtensionManagerArb_ja, with values 0 to 42 in the same
 * order, plus a contents array of Korean message strings that getContents returns to the
 * ArrayResourceBundle base class. Because both classes number their entries identically, a given
 * constant selects the same message in either bundle; only the text differs.
 */
package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

public final class ExtensionManagerArb_ko extends ArrayResourceBundle {
    /**
     * As in the other bundle, entries 0 and 2 use %s while the rest use {n}. Placeholders line up
     * index for index, so code that formats an entry by its index treats both bundles alike.
     */
    public static final int DISABLED_DEPS =                              0;
    public static final int ERROR_RSKEY =                                1;
    public static final int DISABLED_ROLE =                              2;
    public static final int ERROR_RSKEY_NOTFOUND =                       3;
    public static final int DISABLED_UNKNOWN =                           4;
    public static final int INFO_VERSION_NOT_NEEDED =                    5;
    public static final int EXTENSION_ID =                               6;
    public static final int EXTENSION_LOADED =                           7;
    public static final int ERROR_CONVERT_URI =                          8;
    public static final int EXTENSION_STATUS =                           9;
    public static final int EXTENSION_NOT_OBTAINABLE =                  10;
    public static final int EXTENSION_VERSION =                         11;
    /**
     * Entry 12 reads as "version {0} of extension {1} is required, but version {2} was found." The
     * Korean sentence mentions {1} first, yet arguments are still passed as required version,
     * extension name, found version.
     */
    public static final int FATAL_DEP_VERSION_LESS =                    12;
    public static final int BAD_JAR_NAME =                              13;
    /**
     * Entry 14 mentions {1} before {0}. Its doubled quotes print as single quotes under
     * MessageFormat, and entry 13 uses the same quoting.
     */
    public static final int JAR_BAD_VERSION =                           14;
    /**
     * Entries 15 and 27 are both "확장" but remain separate indices.
     */
    public static final int LOG_TITLE =                                 15;
    public static final int DISABLE_LEGACY_WARNING =                    16;
    public static final int ERROR_UPDATE =                              17;
    public static final int DISABLED_BY_USER =                          18;
    public static final int MESSAGE_INFORMATION =                       19;
    public static final int MESSAGE_SEVERE =                            20;
    public static final int ERROR_RESOURCE_BUNDLE =                     21;
    /**
     * Entry 22 mentions {2} before {1}, just as the other bundle does, so callers keep the
     * argument order 0, 1, 2.
     */
    public static final int WARN_DUPLICATE_EXTENSION =                  22;
    public static final int MESSAGE_ERROR =                             23;
    public static final int PREVIOUS =                                  24;
    public static final int DISABLE_LEGACY =                            25;
    public static final int FATAL_DEP_NOT_FOUND =                       26;
    public static final int ABOUT_TAB_EXTENSIONS =                      27;
    public static final int ERROR_ADDIN_NOT_FOUND =                     28;
    public static final int EXTENSION_NAME =                            29;
    /**
     * Entry 30 takes one argument, {0}, which is the JNDI name the text refers to.
     */
    public static final int ERROR_IDELOCATOR =                          30;
    public static final int SELECT_ROLE_TITLE =                         31;
    public static final int ROLES_PREFERENCE_PAGE =                     32;
    public static final int SELECT_ROLE_HEADER =                        33;
    public static final int EXTENSION_NOT_SUPPORTED =                   34;
    public static final int FEATURE_MAN =                               35;
    public static final int ERROR_ACTION_INST =                         36;
    public static final int ERROR_FEATURE_PART_OF =                     37;
    public static final int ERROR_ADDIN_FAILED =                        38;
    public static final int MESSAGE_WARNING =                           39;
    public static final int EXTENSION_NOT_LOADED =                      40;
    public static final int ROLE =                                      41;
    /**
     * Entries 41 and 42 keep the same (&R) and (&A) markers as the other bundle, so both languages
     * carry the same ampersand letter.
     */
    public static final int ALWAYS_PROMPT_FOR_ROLE =                    42;

    /**
     * Returns the shared static array itself, not a copy.
     */
    protected Object[] getContents() {
        return contents;
    }

    /**
     * Position n holds the message for the constant valued n. This array must stay aligned both
     * with the constants above and with the same-numbered entries of the other bundle.
     */
    private static final Object[] contents = {
        "누락된 종속성: %s",
        "rsbundle을 설정하지 않은 채 rskey {0}이(가) 사용되었습니다. ",
        "롤에 의해 사용 안함으로 설정됨: %s",
        "리소스 번들 {1}에서 rskey {0}을(를) 찾을 수 없습니다. ",
        "사용 안함으로 설정됨",
        "확장 jar 파일 이름에 버전 번호가 포함되지 않아도 됩니다.",
        "식별자",
        "로드됨",
        "{0}을(를) URL로 변환할 수 없습니다.",
        "상태",
        "가져올 수 없음",
        "버전",
        "{1} 확장의 {0} 버전이 필요한데 {2} 버전이 발견되었습니다.",
        "extension.xml의 확장 ID ''{0}''이(가) jar 파일 이름 ''{1}''과(와) 일치하지 않습니다.",
        "확장 jar 파일은 ''{1}.jar''가 아니라 ''{0}.jar''여야 합니다. 파일 이름의 버전 번호는 extension.xml({2})에 있는 버전 번호의 접두어일 경우에만 허용됩니다.",
        "확장",
        "이러한 경고를 해제하려면 시스템 속성 {0}을(를) true로 설정하십시오.",
        "해당 갱신 조건 {0}이(가) 없습니다.",
        "사용자에 의해 사용 안함으로 설정됨",
        "정보",
        "심각",
        "리소스 번들 {0}을(를) 찾을 수 없습니다.",
        "중복된 확장 {0}을(를) 발견했습니다. {2} 버전이 아닌 {1} 버전을 초기화합니다.",
        "오류",
        "이 확장은 이전 버전의 {0}용으로 작성되었으므로 제대로 실행되지 않을 수 있습니다.",
        "호환되지 않는 모든 확장을 사용 안함으로 설정하려면 시스템 속성 {0}을(를) true로 설정하십시오.",
        "확장 종속성 {0}이(가) 존재하지 않습니다.",
        "확장",
        "추가 기능 {0}을(를) 찾을 수 없습니다. ",
        "이름",
        "IDELocator가 IDE를 찾지 못했습니다. JNDI 이름 {0}이(가) 바인드되지 않았을 수 있습니다.",
        "롤 선택",
        "롤",
        "요구 사항과 일치하는 롤을 선택하십시오. 환경설정의 [롤] 페이지에서 롤을 변경할 수도 있습니다.",
        "지원되지 않음",
        "확장 관리자",
        "{0} 작업 인스턴스화를 실패했습니다.",
        "확장이 존재하지 않는 {0} 확장의 일부입니다.",
        "추가 기능 {0} 생성을 실패했습니다.",
        "경고",
        "로드되지 않음",
        "롤(&R):",
        "시작 시 항상 롤 선택 묻기(&A)"};
}
