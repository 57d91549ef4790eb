// Stand-in for Matisse (gallery picker): the thumbnail loader type a selection is given.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
