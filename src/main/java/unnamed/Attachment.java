package unnamed;

/** The context that actions and shapes are handed when they are attached to a document. */
public class Attachment {
}
