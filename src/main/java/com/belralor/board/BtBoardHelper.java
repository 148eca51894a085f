/*
 * Declares an empty class with only a package-private no-argument constructor.
 */
package com.belralor.board;

public class BtBoardHelper
{
    BtBoardHelper() {
        super();
    }
}
