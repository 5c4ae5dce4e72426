/*
 * Holds shared string constants: snake_case keys, display labels such as levels, and status words,
 * so callers can compare against one definition instead of retyping literals. Each field is a
 * public static final String set from a literal, which makes it a compile-time constant. The value
 * is copied into every class that reads it, it can serve as a switch case label, and it is == to
 * the same literal written elsewhere. Strings built at runtime still need equals. The class has no
 * instance state and no methods, and the order of the fields has no effect on anything.
 */
package com.melsaro.utils;

/**
 * Every member is static, so reading a constant needs no instance. Because the values are inlined
 * at compile time, a changed value here reaches only the classes that are recompiled against it.
 */
public class CONSTANTS {
    public static final String Q_NUM_PLUS = "q_num_plus";
    /**
     * This value is a prefix of the Q_GEN_A_GEN value "q_gen_a_gen" and the Q_GEN_ODD value
     * "q_gen_odd". A startsWith("q_gen") test matches all three, so only equals singles this one
     * out.
     */
    public static final String Q_GEN = "q_gen";
    /**
     * This value begins five other values: the _GET_ANS, _GEN_QUE, _REMOVE_ZERO, _HIDE_SHOW and
     * _REMOVE_TOP_ZERO variants. A prefix test therefore matches six constants in all, while
     * equals matches one.
     */
    public static final String SET_FULL_VIEW = "set_full_view";
    /**
     * The value reads "quetions" where the name reads QUESTIONS. Comparisons only see the value,
     * so text spelled "questions" will not equal this constant.
     */
    public static final String GET_ANSWERS_PUT_INTO_QUESTIONS_BEFORE = "get_answers_put_into_quetions_before";
    public static final String SET_FULL_VIEW_GET_ANS = "set_full_view_get_ans";
    public static final String GET_ANSWERS_PUT_INTO_ANSWERS = "get_answers_put_into_answers";
    public static final String ADD = "add";
    public static final String SEVEN_TABLE_OPTION = "seven_table_option";
    /**
     * This is one of nine col_ keys, COL_1 to COL_9. They are scattered through the class rather
     * than kept together, and each value is the constant's name in lower case, for example COL_9
     * holds "col_9".
     */
    public static final String COL_1 = "col_1";
    public static final String SET_IN_ORDER_VERTICAL = "set_in_order_vertical";
    public static final String AUTOMATED = "automated";
    public static final String GET_QUESTIONS_AND_ANSWERS = "get_questions_and_answers";
    public static final String SET_IN_SEQUENCE = "set_in_sequence";
    public static final String SIX_BLANK_TABLE_TRUE_FALSE = "six_blank_table_true_false";
    /**
     * The value is "dep_tapscript", not "dep_tapescript". As a result,
     * DEP_TAPESCRIPT.contains(TAPESCRIPT) is false and the two constants share no common substring
     * test.
     */
    public static final String DEP_TAPESCRIPT = "dep_tapscript";
    public static final String TRUE_FALSE_SPEAKING = "true_false_speaking";
    public static final String MANUAL = "manual";
    public static final String READING_TOTAL_BLANKS_SPEAKING_UP = "reading_total_blanks_speaking_up";
    /**
     * The name ends in the singular QUESTION, but the value ends in the plural "questions". Any
     * lookup must use the value as written.
     */
    public static final String GET_INCORRECT_ANSWERS_GENERATE_QUESTION = "get_incorrect_answers_generate_questions";
    /**
     * PENDING, PASS and FAIL are capitalised words rather than snake_case keys. String.equals is
     * case-sensitive, so "pass".equals(PASS) is false, while "pass".equalsIgnoreCase(PASS) is
     * true.
     */
    public static final String PENDING = "Pending";
    public static final String PASS = "Pass";
    public static final String FAIL = "Fail";
    public static final String SINGLE_SPEAKING_UP_WRITING = "single_speaking_up_writing";
    public static final String SIX_BLANK_TABLE = "six_blank_table";
    public static final String SINGLE_SPEAKING_UP_CONVERSATION_SIMPLE_VIEW = "single_speaking_up_conversation_simple_view";
    /**
     * The three level values each have a space before the digit. "Level1" and "level 1" are both
     * unequal to LEVEL_1 under equals.
     */
    public static final String LEVEL_1 = "Level 1";
    public static final String LEVEL_2 = "Level 2";
    public static final String LEVEL_3 = "Level 3";
    public static final String TAPESCRIPT = "tapescript";
    public static final String PARENTEXTRA = "parentextra";
    public static final String TABLE = "table";
    public static final String READING_NO_BLANKS_TRUE_FALSE = "reading_no_blanks_true_false";
    public static final String UNDERLINE_TEXT_MULTIPLE_WRITING_SPEAKING = "underline_text_multiple_writing_speaking";
    public static final String SINGLE_SPEAKING_WRITING = "single_speaking_writing";
    public static final String UNDERLINE_TEXT_WRITING_SPEAKING = "underline_text_writing_speaking";
    public static final String UNDERLINE_TEXT_SPEAKING = "underline_text_speaking";
    /**
     * The value spells "questions", so it does not start with the GET_ANSWERS_PUT_INTO_QUESTIONS
     * value "get_answers_put_into_quetions", even though the names share that prefix. A startsWith
     * test built on the shorter constant will not match this one.
     */
    public static final String GET_ANSWERS_PUT_INTO_QUESTIONS_SELF_MARKING = "get_answers_put_into_questions_self_marking";
    public static final String TWO_TABLE_OPTION = "two_table_option";
    public static final String UNDERLINE_TEXT = "underline_text";
    public static final String MULTI_CHOICE_QUESTION_SELF_MARKING = "multi_choice_question_self_marking";
    public static final String SINGLE_TICK_WRITING_SPEAKING = "single_tick_writing_speaking";
    public static final String SPEAKING_MULTIPLE_UP = "speaking_multiple_up";
    public static final String LISTENING_SPEAKING = "listening_speaking";
    public static final String MATCH_ANSWER_WRITING = "match_answer_writing";
    public static final String FIVE_BLANK_TABLE_SPEAKING = "five_blank_table_speaking";
    /**
     * "assessment" is a prefix of the ASSESSMENT_INSTRUCTIONS value "assessment_instructions".
     * Only equals tells the two apart.
     */
    public static final String ASSESSMENT = "assessment";
    public static final String SPEAKING_WRITING_UP = "speaking_writing_up";
    public static final String TRUE_FALSE_SPEAKING_UP_WRITING = "true_false_speaking_up_writing";
    public static final String THREE_BLANK_TABLE_SPEAKING_UP = "three_blank_table_speaking_up";
    public static final String NO_MARKING = "no_marking";
    public static final String THREE_BLANK_TABLE_WRITING_AT_END = "three_blank_table_writing_at_end";
    public static final String UNDERLINE_TEXT_MULTIPLE = "underline_text_multiple";
    public static final String DOUBLE = "double";
    public static final String SINGLE_TICK_LISTENING = "single_tick_listening";
    public static final String FOUR_BLANK_TABLE_SPEAKING = "four_blank_table_speaking";
    public static final String CHECKING = "checking";
    public static final String SINGLE_IMAGE = "single_image";
    public static final String SINGLE_IMAGE_WRITING_AT_END = "single_image_writing_at_end";
    public static final String READING_NO_BLANKS_NO_SPACE = "reading_no_blanks_no_space";
    public static final String LISTENING_WRITING = "listening_writing";
    public static final String FIVE_BLANK_TABLE = "five_blank_table";
    public static final String MATCH_ANSWER_SPEAKING_IMAGE = "match_answer_speaking_image";
    public static final String WRITING_LINES = "writing_lines";
    public static final String MULTIPLE_TICK_WRITING = "multiple_tick_writing";
    public static final String TWO_BLANK_TABLE = "two_blank_table";
    public static final String THREE_BLANK_TABLE_SPEAKING = "three_blank_table_speaking";
    public static final String MULTIPLE_TICK = "multiple_tick";
    public static final String ONE_BLANK_TABLE = "one_blank_table";
    public static final String SET_FULL_VIEW_GEN_QUE = "set_full_view_gen_que";
    /**
     * The name says PRACTISE but the value is "practice". GRAMMAR_PRACTISE follows the same
     * pattern with "grammar practice". Text using the "practise" spelling will not match either
     * constant.
     */
    public static final String PRACTISE = "practice";
    public static final String MATCH_ANSWER_IMAGE = "match_answer_image";
    public static final String A_GEN = "a_gen";
    public static final String SPEAKING_UP_OPTION = "speaking_up_option";
    public static final String TWO_BLANK_TABLE_SPEAKING_UP = "two_blank_table_speaking_up";
    public static final String DRAW_IMAGE_WRITING = "draw_image_writing";
    public static final String MATCH_ANSWER = "match_answer";
    public static final String WRITING_WORD_COUNT = "writing_word_count";
    public static final String MULTI_CHOICE_QUESTION = "multi_choice_question";
    public static final String SINGLE_TICK = "single_tick";
    /**
     * This value separates its words with a space, not an underscore. The same holds for
     * GRAMMAR_PRACTISE and READ_ONLY, so "grammar_key" does not equal GRAMMAR_KEY.
     */
    public static final String GRAMMAR_KEY = "grammar key";
    public static final String THREE_BLANK_TABLE = "three_blank_table";
    public static final String WRITING_AT_END_SPEAKING_UP = "writing_at_end_speaking_up";
    public static final String HIDE_SHOW_ANSWER_SPEAKING_UP = "hide_show_answer_speaking_up";
    public static final String COL_9 = "col_9";
    public static final String LISTENING_WRITING_AT_END_SPEAKING = "listening_writing_at_end_speaking";
    /**
     * The value is "person". Nothing in the name gives away this text, so callers must compare
     * against the constant rather than against a literal guessed from the name.
     */
    public static final String COMPLAIN_COMMENT_SUBMITED_BY = "person";
    public static final String MULTI_CHOICE_QUESTION_WRITING_AT_END_UP = "multi_choice_question_writing_at_end_up";
    public static final String Q_GEN_A_GEN = "q_gen_a_gen";
    public static final String CAN_DO_STATEMENTS = "can_do_statements";
    public static final String FOUR_TABLE_OPTION = "four_table_option";
    /**
     * The value "student_self_marking" contains the SELF_MARKING value "self". A
     * contains(SELF_MARKING) test is therefore true for both constants, and only equals separates
     * them.
     */
    public static final String CLASS_MARKING = "student_self_marking";
    public static final String SPEAKING_MULTIPLE_SINGLE_WRITING = "speaking_multiple_single_writing";
    public static final String COL_2 = "col_2";
    /**
     * "Intermediate" is a substring of the PRE_INTERMEDIATE value "Pre - Intermediate". Both
     * endsWith(INTERMEDIATE) and contains(INTERMEDIATE) are true for each, so equals is needed to
     * tell the levels apart.
     */
    public static final String INTERMEDIATE = "Intermediate";
    public static final String FOUR_BLANK_TABLE_LISTENING = "four_blank_table_listening";
    /**
     * The value spells "quetions". The three UNDERLINE variants further down spell "questions", so
     * none of them starts with this value. For example,
     * "get_answers_generate_questions_underline".startsWith(GET_ANSWERS_GENERATE_QUESTIONS) is
     * false.
     */
    public static final String GET_ANSWERS_GENERATE_QUESTIONS = "get_answers_generate_quetions";
    public static final String IMAGE_BOX_WRITING_LISTENING = "image_box_writing_listening";
    public static final String DRAW_IMAGE_WRITING_EMAIL = "draw_image_writing_email";
    public static final String MULTI_COLOR = "multi_color";
    public static final String WRITING_AT_END_SPEAKING_MULTIPLE_LISTENING = "writing_at_end_speaking_multiple_listening";
    public static final String FIVE_TABLE_OPTION = "five_table_option";
    public static final String MULTI_IMAGE_SELECTION = "multi_image_selection";
    public static final String CONVERSATION_SIMPLE = "conversation_simple";
    public static final String Q_GEN_ODD = "q_gen_odd";
    public static final String RECORD_VIDEO = "record_video";
    public static final String TRUE_FALSE_SYMBOL_SPEAKING = "true_false_symbol_speaking";
    public static final String COL_5 = "col_5";
    public static final String ASSESSMENT_INSTRUCTIONS = "assessment_instructions";
    public static final String DRAG_DROP = "drag_drop";
    public static final String UNDERLINE_TEXT_WRITING = "underline_text_writing";
    public static final String TRUE_FALSE_RADIO = "true_false_radio";
    public static final String DRAW_IMAGE_SPEAKING_UP = "draw_image_speaking_up";
    public static final String WRITING_AT_END_FOUR_BLANKS_TABLE = "writing_at_end_four_blanks_table";
    public static final String IMAGE_READING_TOTAL_BLANKS = "image_reading_total_blanks";
    public static final String SIMPLE = "simple";
    public static final String MATCH_ANSWER_SPEAKING = "match_answer_speaking";
    /**
     * "view" appears inside several other values, such as "set_full_view" and "clock_view".
     * Because of that, contains(VIEW) matches far more than this constant.
     */
    public static final String VIEW = "view";
    public static final String TWO_BLANK_TABLE_UP_WRITING_AT_END = "two_blank_table_up_writing_at_end";
    /**
     * This value begins the MULTI_IMAGE_OPTION and MULTI_IMAGE_SELECTION values. It also appears
     * inside "match_answer_single_image" only as "image", not as "multi_image".
     */
    public static final String MULTI_IMAGE = "multi_image";
    public static final String TWO_BLANK_TABLE_LISTENING = "two_blank_table_listening";
    public static final String IMAGE_TWO_BOX_WRITING = "image_two_box_writing";
    public static final String UPLOAD_PPT = "upload_ppt";
    public static final String READING = "reading";
    public static final String SPEAKING_MULTIPLE_SINGLE_IMAGE = "speaking_multiple_single_image";
    /**
     * This value is not a prefix of SET_FULL_VIEW_REMOVE_TOP_ZERO
     * ("set_full_view_remove_top_zero"), because "top_" comes between "remove_" and "zero". A
     * startsWith test keeps the two apart.
     */
    public static final String SET_FULL_VIEW_REMOVE_ZERO = "set_full_view_remove_zero";
    public static final String G_E = "General English";
    public static final String MULTI_CHOICE_QUESTION_MULTIPLE = "multi_choice_question_multiple";
    public static final String GRAMMAR_PRACTISE = "grammar practice";
    public static final String DRAG_DROP_SPEAKING_UP = "drag_drop_speaking_up";
    public static final String READING_TOTAL_BLANKS_EDIT = "reading_total_blanks_edit";
    public static final String MULTI_CHOICE_QUESTION_WRITING_AT_END_UP_LISTENING = "multi_choice_question_writing_at_end_up_listening";
    public static final String WITHDEP = "withdep";
    public static final String FAMILY_TREE = "family_tree";
    public static final String UNDERLINE_TEXT_IMAGE = "underline_text_image";
    public static final String DRAW_IMAGE_LISTENING = "draw_image_listening";
    public static final String EDIT_QUE_AND_WRITING = "edit_que_and_writing";
    public static final String TRUE_FALSE_WRITING_AT_END_LISTENING = "true_false_writing_at_end_listening";
    public static final String TRUE_FALSE_LISTENING_SYMBOL = "true_false_listening_symbol";
    public static final String UNDERLINE_PAIR = "underline_pair";
    public static final String SPEAKING_MULTIPLE = "speaking_multiple";
    public static final String TRUE_FALSE_A_G = "true_false_a_g";
    /**
     * "left_align" also appears inside the TRUE_FALSE_SIMPLE_LEFT_ALIGN_LISTENING value. A
     * contains test matches both constants.
     */
    public static final String LEFT_ALIGN = "left_align";
    public static final String MULTI_CHOICE_QUESTION_WRITING_AT_END = "multi_choice_question_writing_at_end";
    public static final String MULTI_CHOICE_QUESTION_WRITING_AT_END_NO_OPTION = "multi_choice_question_writing_at_end_no_option";
    public static final String CREATE_QUIZ = "create_quiz";
    /**
     * This value also spells "quetions", and it starts with the GET_ANSWERS_PUT_INTO_QUESTIONS
     * value followed by "_numbers".
     */
    public static final String GET_ANSWERS_PUT_INTO_QUESTIONS_NUMBERS = "get_answers_put_into_quetions_numbers";
    public static final String SINGLE_TICK_READING = "single_tick_reading";
    public static final String WRITING_AT_START_UP_END = "writing_at_start_up_end";
    public static final String MATCH_ANSWER_LISTENING_SPEAKING_IMAGE = "match_answer_listening_speaking_image";
    public static final String IMAGE_READING_NO_BLANKS_NO_SPACE = "image_reading_no_blanks_no_space";
    public static final String DRAW_IMAGE_SPEAKING = "draw_image_speaking";
    public static final String TRUE_FALSE_TABLE = "true_false_table";
    /**
     * Here "blanks" is plural. "three_blanks_table_listening" differs from the THREE_BLANK_TABLE
     * value "three_blank_table" at the twelfth character ('s' against '_'), so
     * startsWith(THREE_BLANK_TABLE) is false.
     */
    public static final String THREE_BLANKS_TABLE_LISTENING = "three_blanks_table_listening";
    public static final String GET_SPEAKING_AUDIOS_SELF_MARKING = "get_speaking_audios_self_marking";
    public static final String SPEAKING = "speaking";
    /**
     * "down" is a substring of the READING_NO_BLANKS_SPEAKING_DOWN value.
     */
    public static final String DOWN = "down";
    /**
     * The value is "student". This is the same text that starts the CLASS_MARKING value
     * "student_self_marking", so a startsWith(COMPLAIN_USER_TYPE) test also matches that constant.
     */
    public static final String COMPLAIN_USER_TYPE = "student";
    /**
     * The value is just "n_" and ends in an underscore. Concatenation joins directly onto it, so
     * N_UNDERSCORE + "3" yields "n_3".
     */
    public static final String N_UNDERSCORE = "n_";
    public static final String READING_NO_BLANKS = "reading_no_blanks";
    public static final String READING_AND_WRITING = "reading_and_writing";
    public static final String TRUE_FALSE_SYMBOL = "true_false_symbol";
    public static final String MULTI_IMAGE_OPTION = "multi_image_option";
    public static final String CONVERSATION_SIMPLE_MULTI_BLANK_NO_SUBMIT = "conversation_simple_multi_blank_no_submit";
    public static final String ONE_AUDIO = "one_audio";
    public static final String READING_NO_BLANKS_LISTENING = "reading_no_blanks_listening";
    public static final String WRITING_AT_END_LISTENING = "writing_at_end_listening";
    public static final String WRITING_AT_END_SPEAKING_MULTIPLE = "writing_at_end_speaking_multiple";
    /**
     * This value begins READING_TOTAL_BLANKS_EDIT, _LISTENING, _SPEAKING_UP and
     * _GENERATE_QUESTIONS_NUMBERS_BEFORE, but not IMAGE_READING_TOTAL_BLANKS, which only contains
     * it.
     */
    public static final String READING_TOTAL_BLANKS = "reading_total_blanks";
    public static final String LISTENING_TICK = "listening_tick";
    public static final String WRITING_AT_START_END = "writing_at_start_end";
    public static final String WRITING_AT_START = "writing_at_start";
    public static final String FOUR_BLANK_TABLE_SPEAKING_UP = "four_blank_table_speaking_up";
    public static final String WRITING_AT_END_SPEAKING_MULTIPLE_UP = "writing_at_end_speaking_multiple_up";
    public static final String FOUR_BLANK_TABLE = "four_blank_table";
    /**
     * The hyphen has a space on each side. "Pre-Intermediate" and "Pre Intermediate" both fail
     * equals against this value.
     */
    public static final String PRE_INTERMEDIATE = "Pre - Intermediate";
    public static final String READING_NO_BLANKS_MOVIE = "reading_no_blanks_movie";
    public static final String CLOCK_VIEW = "clock_view";
    public static final String UNDERLINE_TEXT_WRITING_AT_END = "underline_text_writing_at_end";
    /**
     * "reading_blanks" begins READING_BLANKS_EDIT. It does not begin READING_BLANKS_LISTENING,
     * whose value is "reading_blank_listening", so a startsWith test leaves that constant out.
     */
    public static final String READING_BLANKS = "reading_blanks";
    public static final String DRAW_IMAGE_WRITING_AT_END = "draw_image_writing_at_end";
    public static final String WRITING_EDIT = "writing_edit";
    public static final String READING_BLANKS_EDIT = "reading_blanks_edit";
    public static final String SET_FULL_VIEW_HIDE_SHOW = "set_full_view_hide_show";
    public static final String COL_3 = "col_3";
    public static final String WRITING_AT_END_SPEAKING = "writing_at_end_speaking";
    public static final String MULTI_CHOICE_QUESTION_SPEAKING_UP = "multi_choice_question_speaking_up";
    public static final String COL_4 = "col_4";
    public static final String COL_7 = "col_7";
    public static final String MATCH_ANSWER_LISTENING = "match_answer_listening";
    public static final String DRAW_MULTIPLE_IMAGE_IN_TABLE = "draw_multiple_image_in_table";
    public static final String MULTI_CHOICE_QUESTION_LISTENING = "multi_choice_question_listening";
    public static final String SPEAKING_WRITING = "speaking_writing";
    public static final String THREE_BLANK_TABLE_WRITING_UP = "three_blank_table_writing_up";
    public static final String TWO_TABLE_OPTION_LISTENING = "two_table_option_listening";
    public static final String MATCH_ANSWER_LISTENING_IMAGE = "match_answer_listening_image";
    public static final String WRITING_AT_END_UP_SINGLE_UNDERLINE_TEXT = "writing_at_end_up_single_underline_text";
    public static final String A_E = "Academic English";
    public static final String ELEMENTARY = "Elementary";
    public static final String GET_QUESTIONS_AND_ANSWERS_SELF_MARKING = "get_questions_and_answers_self_marking";
    public static final String GET_ANSWERS_GENERATE_QUESTIONS_UNDERLINE_FIVE = "get_answers_generate_questions_underline_five";
    public static final String LISTENING_SPEAKING_MULTIPLE = "listening_speaking_multiple";
    public static final String IMAGE_READING_NO_BLANKS = "image_reading_no_blanks";
    public static final String FIVE_BLANK_TABLE_SPEAKING_UP = "five_blank_table_speaking_up";
    public static final String WRITING_AT_END_UP = "writing_at_end_up";
    public static final String WRITING_AT_END_UP_LISTENING = "writing_at_end_up_listening";
    public static final String GET_SINGLE_AUDIO = "get_single_audio";
    public static final String READING_NO_BLANKS_SPEAKING_DOWN = "reading_no_blanks_speaking_down";
    public static final String SET_FULL_VIEW_REMOVE_TOP_ZERO = "set_full_view_remove_top_zero";
    public static final String TWO_BLANK_TABLE_SPEAKING = "two_blank_table_speaking";
    public static final String SINGLE_TICK_WRITING = "single_tick_writing";
    public static final String BOARD_GAME = "board_game";
    public static final String THREE_BLANK_TABLE_WITH_CHECK = "three_blank_table_with_check";
    public static final String G_E_S = "GES";
    public static final String COL_8 = "col_8";
    public static final String TWO_BLANK_TABLE_UP_WRITING_AT_END_UP = "two_blank_table_up_writing_at_end_up";
    public static final String COL_6 = "col_6";
    public static final String MULTI_CHOICE_QUESTION_UP_WRITING_AT_END = "multi_choice_question_up_writing_at_end";
    public static final String IMAGE_BOX_LISTENING_SPEAKING = "image_box_listening_speaking";
    public static final String FIVE_BLANK_TABLE_LISTENING = "five_blank_table_listening";
    public static final String TRUE_FALSE_LISTENING = "true_false_listening";
    public static final String GET_ANSWERS_GENERATE_QUESTIONS_UNDERLINE = "get_answers_generate_questions_underline";
    public static final String WRITING_AT_END_UP_SPEAKING_MULTIPLE_UP = "writing_at_end_up_speaking_multiple_up";
    public static final String UNDERLINE_TEXT_LISTENING = "underline_text_listening";
    public static final String GET_ANSWERS_GENERATE_QUESTIONS_UNDERLINE_TEN = "get_answers_generate_questions_underline_ten";
    public static final String IMAGE_WRITING_AT_END_UP = "image_writing_at_end_up";
    public static final String FOUR_BLANK_TABLE_SPEAKING_WRITING = "four_blank_table_speaking_writing";
    public static final String TWO_BLANK_TABLE_SPEAKING_UP_WRITING = "two_blank_table_speaking_up_writing";
    /**
     * "read only" uses a space. It is one of the few values here that is neither snake_case nor
     * capitalised.
     */
    public static final String READ_ONLY = "read only";
    public static final String TRUE_FALSE_WRITING_AT_END_SELECT_OPTION = "true_false_writing_at_end_select_option";
    /**
     * "true_false" begins more than twenty values, from "true_false_radio" to
     * "true_false_writing_at_end_all_symbol". Only equals picks out this bare key.
     */
    public static final String TRUE_FALSE = "true_false";
    public static final String TRUE_FALSE_SPEAKING_WRITING = "true_false_speaking_writing";
    public static final String IMAGE_BOX_WRITING = "image_box_writing";
    /**
     * The value is only "self". It occurs inside CLASS_MARKING,
     * GET_ANSWERS_PUT_INTO_QUESTIONS_SELF_MARKING, GET_QUESTIONS_AND_ANSWERS_SELF_MARKING,
     * GET_SPEAKING_AUDIOS_SELF_MARKING and MULTI_CHOICE_QUESTION_SELF_MARKING, so contains("self")
     * matches all of them.
     */
    public static final String SELF_MARKING = "self";
    public static final String READING_NO_BLANKS_MULTI_CHOICE_QUESTION = "reading_no_blanks_multi_choice_question";
    public static final String WRITING_AT_END_OPTION = "writing_at_end_option";
    public static final String TRUE_FALSE_CORRECT_INCORRECT = "true_false_correct_incorrect";
    public static final String TRUE_FALSE_RADIO_LISTENING = "true_false_radio_listening";
    /**
     * "draw_image" begins DRAW_IMAGE_WRITING, DRAW_IMAGE_SPEAKING, DRAW_IMAGE_LISTENING and their
     * variants. It does not begin DRAW_MULTIPLE_IMAGE_IN_TABLE, because "multiple_" comes before
     * "image".
     */
    public static final String DRAW_IMAGE = "draw_image";
    public static final String WRITING_AT_END_UP_SPEAKING = "writing_at_end_up_speaking";
    public static final String WRITING_AT_END_UP_FOUR_BLANKS_TABLE = "writing_at_end_up_four_blanks_table";
    public static final String MATCH_ANSWER_SINGLE_IMAGE = "match_answer_single_image";
    public static final String WRITING_EDIT_IMAGE = "writing_edit_image";
    public static final String A_E_S = "AES";
    public static final String CLOCK_VIEW_SPEAKING = "clock_view_speaking";
    /**
     * "conversation" begins CONVERSATION_SIMPLE and both of its MULTI_BLANK variants. It also sits
     * inside SINGLE_SPEAKING_UP_CONVERSATION_SIMPLE_VIEW, so contains and startsWith give
     * different sets.
     */
    public static final String CONVERSATION = "conversation";
    public static final String CONVERSATION_SIMPLE_MULTI_BLANK = "conversation_simple_multi_blank";
    public static final String EIGHT_BLANK_TABLE = "eight_blank_table";
    /**
     * This value also spells "quetions". It begins the _BEFORE and _NUMBERS values. It does not
     * begin the _ODD or _SELF_MARKING values, which spell "questions", so
     * "get_answers_put_into_questions_odd".startsWith(GET_ANSWERS_PUT_INTO_QUESTIONS) is false.
     */
    public static final String GET_ANSWERS_PUT_INTO_QUESTIONS = "get_answers_put_into_quetions";
    public static final String GET_ANSWERS_PUT_INTO_QUESTIONS_ODD = "get_answers_put_into_questions_odd";
    public static final String GET_QUESTION_ANSWER_PUT_INTO_OPTION = "get_question_answer_put_into_option";
    /**
     * This value begins HIDE_SHOW_ANSWER_SPEAKING_UP. SET_FULL_VIEW_HIDE_SHOW contains only
     * "hide_show", not the whole value.
     */
    public static final String HIDE_SHOW_ANSWER = "hide_show_answer";
    public static final String LISTENING = "listening";
    public static final String MATCH_ANSWER_SINGLE_IMAGE_SPEAKING_UP = "match_answer_single_image_speaking_up";
    /**
     * The name reads BLANKS, but the value reads "reading_blank_listening" in the singular. It
     * therefore starts with neither READING_BLANKS nor READING_TOTAL_BLANKS.
     */
    public static final String READING_BLANKS_LISTENING = "reading_blank_listening";
    public static final String READING_NO_BLANKS_SPEAKING = "reading_no_blanks_speaking";
    public static final String READING_TOTAL_BLANKS_GENERATE_QUESTIONS_NUMBERS_BEFORE = "reading_total_blanks_generate_questions_numbers_before";
    public static final String READING_TOTAL_BLANKS_LISTENING = "reading_total_blanks_listening";
    /**
     * "testing" is a prefix of the TESTING_CHECKING value. CHECKING ("checking") is its suffix, so
     * both startsWith(TESTING) and endsWith(CHECKING) match that combined key.
     */
    public static final String TESTING = "testing";
    public static final String TESTING_CHECKING = "testing_checking";
    public static final String THREE_BLANK_TABLE_LISTENING_WRITING = "three_blank_table_listening_writing";
    public static final String THREE_TABLE_OPTION = "three_table_option";
    public static final String TRUE_FALSE_SIMPLE_LEFT_ALIGN_LISTENING = "true_false_simple_left_align_listening";
    public static final String TRUE_FALSE_SPEAKING_UP = "true_false_speaking_up";
    public static final String TRUE_FALSE_WRITING_AT_END = "true_false_writing_at_end";
    public static final String TRUE_FALSE_WRITING_AT_END_ALL_SYMBOL = "true_false_writing_at_end_all_symbol";
    /**
     * "writing" occurs in dozens of values, including "reading_and_writing" and
     * "draw_image_writing". A contains(WRITING) test is very broad, and only equals matches this
     * constant alone.
     */
    public static final String WRITING = "writing";
    /**
     * "writing_at_end" begins every WRITING_AT_END_ constant in this class, including the _UP
     * variants. A chain of startsWith tests must check the longer values first, or this one will
     * claim them.
     */
    public static final String WRITING_AT_END = "writing_at_end";
    public static final String WRITING_AT_END_UP_SPEAKING_MULTIPLE = "writing_at_end_up_speaking_multiple";
    public static final String WRITING_AT_END_UP_SPEAKING_UP = "writing_at_end_up_speaking_up";
    /**
     * This value starts with both WRITING_AT_START and WRITING_AT_START_END.
     * WRITING_AT_START_UP_END starts with WRITING_AT_START but not with WRITING_AT_START_END, so a
     * prefix chain has to check the longest key first to land on the right constant.
     */
    public static final String WRITING_AT_START_END_OPTION = "writing_at_start_end_option";
}
