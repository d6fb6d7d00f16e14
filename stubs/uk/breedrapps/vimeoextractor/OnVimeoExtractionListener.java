/*
 * Replacement for the Vimeo extractor library (not served by any registry here): the callback
 * of VimeoExtractor.fetchVideoWithURL.
 */
package uk.breedrapps.vimeoextractor;

public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
