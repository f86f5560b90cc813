/*
 * Holds two static int resource ids, one for a locale name and one for a locale description.
 */
package app.resources;

public abstract class ResourceIds {

    public static int localeNameId = 2131820550;
    public static int localeDescId = 2131820553;

}
