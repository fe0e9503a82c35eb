package callbacks;

/**
 * A screen whose title can be set by its parts.
 */
public interface IconTitleDescription {
    void setActionBarTitle(String title);
}
