/*
 * Maps log levels to a two-character line marker and a tag for LogFormatter.
 */
package ar.com.quabedex.logger;

import java.util.logging.Level;

public enum LogLevelsEnum {
    INFO(Level.INFO, "  ", null),
    WARN(Level.WARNING, " *", LogTagsEnum.MESSAGE),
    ERROR(Level.SEVERE, "**", LogTagsEnum.THROW),
    /**
     * TRACE has a null level, so a lookup by level selects it only for a null level; otherwise it
     * supplies the marker and tag of stack lines.
     */
    TRACE(null, "  ", LogTagsEnum.TRACE);

    private final Level level;
    private final String markDown;
    private final LogTagsEnum tag;

    LogLevelsEnum(Level level, String markDown, LogTagsEnum tag) {
        this.level = level;
        this.markDown = markDown;
        this.tag = tag;
    }

    public Level getLevel() {
        return level;
    }

    public String getMarkDown() {
        return markDown;
    }

    public String getTag() {
        return tag != null ? tag.toString() : "";
    }

}
