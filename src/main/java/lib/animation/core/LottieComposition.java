/*
 * Holds one parsed animation as public fields: bounds, frame range, frame rate, layers indexed by
 * list, by numeric id and by name, fonts, characters, image assets and markers. Callers fill
 * everything at once through init, and the getters then read it back. Warnings are collected as a
 * deduplicated set while also being logged, hits accumulate in a counter, and performance tracking
 * goes through a single PerformanceTracker.
 */
package lib.animation.core;

import android.graphics.Rect;

import com.airbnb.lottie.model.layer.Layer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import lib.animation.core.model.FontCharacter;
import lib.animation.core.model.ImageAsset;
import lib.animation.core.model.Marker;
import lib.animation.core.util.Logger;
import support.collection.KeyedArray;
import support.collection.LongKeyedArray;

public class LottieComposition {
    public final PerformanceTracker performanceTracker = new PerformanceTracker();
    /**
     * Being a set, this keeps each distinct warning text once.
     */
    public final HashSet<String> warnings = new HashSet<>();
    /**
     * Grows only through addHits, which never resets it.
     */
    public int hitCount = 0;
    public Map<String, ImageAsset> imageAssets;
    public Map<String, List<Layer>> layersByName;
    public Rect bounds;
    public float endFrame;
    public Map<String, Font> fonts;
    public KeyedArray<FontCharacter> characters;
    public float frameRate;
    public boolean hasUnsupportedFeatures;
    public List<Layer> layers;
    public LongKeyedArray<Layer> layerMap;
    public List<Marker> markers;
    public float startFrame;

    /**
     * Every call is logged, even when the set already holds the same text.
     */
    public void addWarning(String warning) {
        Logger.warning(warning);
        warnings.add(warning);
    }

    public Rect getBounds() {
        return bounds;
    }

    public float getDurationFrames() {
        return endFrame - startFrame;
    }

    public KeyedArray<FontCharacter> getCharacters() {
        return characters;
    }

    /**
     * Frames divided by frame rate give seconds, times 1000, then the long cast truncates: 100
     * frames at 30 fps gives 3333.33, which becomes 3333. A frame rate of 0 yields infinity or
     * NaN, which the cast turns into Long.MAX_VALUE or 0.
     */
    public float getDurationMs() {
        return (float) ((long) ((getDurationFrames() / this.frameRate) * 1000.0f));
    }

    public float getEndFrame() {
        return endFrame;
    }

    public Map<String, ImageAsset> getImageAssets() {
        return imageAssets;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public Map<String, Font> getFonts() {
        return fonts;
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public PerformanceTracker getPerformanceTracker() {
        return performanceTracker;
    }

    /**
     * Looks the key up in layersByName and returns null when it is absent, as Map.get does.
     */
    public List<Layer> getLayersById(String id) {
        return layersByName.get(id);
    }

    public float getStartFrame() {
        return startFrame;
    }

    public void addHits(int count) {
        hitCount += count;
    }

    /**
     * Stores the passed references directly, so later changes to those collections show through
     * here. warnings, hitCount and hasUnsupportedFeatures are left untouched.
     */
    public void init(Rect bounds, float startFrame, float endFrame, float frameRate, List<Layer> layers, LongKeyedArray<Layer> layerMap, Map<String, List<Layer>> layersByName, Map<String, Font> fonts, KeyedArray<FontCharacter> characters, Map<String, ImageAsset> imageAssets, List<Marker> markers) {
        this.bounds = bounds;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
        this.layers = layers;
        this.layerMap = layerMap;
        this.layersByName = layersByName;
        this.fonts = fonts;
        this.characters = characters;
        this.imageAssets = imageAssets;
        this.markers = markers;
    }

    public Layer getLayerForId(long id) {
        return layerMap.get(id);
    }

    public void setHasUnsupportedFeatures(boolean hasUnsupportedFeatures) {
        this.hasUnsupportedFeatures = hasUnsupportedFeatures;
    }

    public void setPerformanceTrackingEnabled(boolean enabled) {
        performanceTracker.setEnabled(enabled);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("LottieComposition:\n");
        // Requires init to have set layers; before that, layers is null and the loop throws.
        for (Layer layer : layers) {
            stringBuilder.append(layer.w("\t"));
        }
        return stringBuilder.toString();
    }
}
