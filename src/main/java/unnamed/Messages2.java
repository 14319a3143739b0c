package unnamed;

/** The texts shown to the user, under a second name; see {@link Messages}. */
public class Messages2 extends Messages {

    private Messages2() {
        super("");
    }
}
