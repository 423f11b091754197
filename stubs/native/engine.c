/*
 * Stand-in for the native engine libraries that the game activity loads before libgame
 * (gnustl_shared, objc, foundation, coregraphics, uikit, cocos2d, noodle, gameservices, ogg,
 * vorbis, openal, cocosdenshion_al). The engine is not rebuilt here: the build compiles this file
 * once for each of those names, so that each System.loadLibrary finds its library.
 */
int noodle_engine_stand_in(void) {
    return 0;
}
