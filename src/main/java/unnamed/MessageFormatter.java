package unnamed;

/**
 * The message line of a tutorial step.
 */
public final class MessageFormatter {
    /**
     * The line that names the running lesson: one text per section of lesson texts, chosen from the
     * step's detail the way PanelHelper.createSlot chooses the section (13, 14 and 15 for the
     * lessons of types 1 to 3; anything else for section 8, which holds the classic lesson and the
     * closing step every lesson ends with). The texts are match strings 228-231.
     */
    public static CString format(StateReader template, int detail) {
        // Detail 13 gives string 229 and 15 gives 231. Every other detail gives 228.
        int line = detail >= 13 && detail <= 15 ? detail - 12 : 0;
        return new CString(CString.cast(template.getSlot(228 + line)));
    }
}
