/*
 * Callbacks that BorderScrollView makes when a scroll reaches an edge of its content.
 */
package com.braranor.u.game.widget.largetext;

public interface ScrollChangeListener {

    void onScrollToBottom();

    void onScrollToTop();
}
