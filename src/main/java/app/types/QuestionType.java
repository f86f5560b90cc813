package app.types;

/**
 * Names of the question types of a word-connect pack, as its icon files use them
 * (shop_dv/question_type_<name>.png). The types are known by number only, so a type's name is its
 * number.
 */
public abstract class QuestionType {

	public static String nameOf(int type) {
		// A negative type keeps its sign, e.g. -3 gives "-3".
		return Integer.toString(type);
	}
}
