package unnamed;

/**
 * Has no members, and its constructor is package-private.
 */
public class BtBoardHelper
{
    BtBoardHelper() {
        super();
    }
}
