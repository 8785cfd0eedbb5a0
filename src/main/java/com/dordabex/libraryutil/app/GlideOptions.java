/*
 * Extends Glide's RequestOptions so every option call returns GlideOptions rather than the base
 * type, letting chains such as centerCrop().placeholder(id) keep the subclass. Most static
 * factories build a fresh instance and apply one setting. Six no-argument factories instead build
 * their instance once, turn on autoClone, store it in a static field and return that same object
 * on later calls. Instance methods delegate to the superclass and cast the result; the cast holds
 * because the base methods return this object or a clone of it, and a clone keeps the runtime
 * class.
 */
package com.dordabex.libraryutil.app;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Extension of {@link com.bumptech.glide.request.RequestOptions} that adds the methods included in
 * generated APIs.
 *
 * <p> See the <a href="https://bumptech.github.io/glide/doc/generatedapi.html">Generated API
 * documentation</a> for more information. </p>
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * One shared instance per no-argument factory; each stays null until its factory first runs
     * and is then reused for the life of the process, so all callers get the same object.
     */
    public static GlideOptions centerCropOptions;
    public static GlideOptions fitCenterOptions;
    public static GlideOptions circleCropOptions;
    public static GlideOptions noTransformationOptions;
    public static GlideOptions noAnimationOptions;
    public static GlideOptions centerInsideOptions;

    @CheckResult
    @NonNull
    public static GlideOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
        // A new instance on each call, so the transformation is not shared with other callers'
        // options.
        return new GlideOptions().transform(transformation);
    }

    @CheckResult
    @NonNull
    public static GlideOptions centerCropTransform() {
        // The first call builds and stores the instance; later calls skip this and return the
        // stored one.
        if (GlideOptions.centerCropOptions == null) {
            // autoClone makes the shared instance copy itself before any further change, so a
            // caller chaining more options onto it gets a new object and the cached center-crop
            // options stay as built.
            GlideOptions.centerCropOptions = new GlideOptions().centerCrop().autoClone();
        }

        return GlideOptions.centerCropOptions;
    }

    @CheckResult
    @NonNull
    public static GlideOptions centerInsideTransform() {
        if (GlideOptions.centerInsideOptions == null) {
            GlideOptions.centerInsideOptions = new GlideOptions().centerInside().autoClone();
        }

        return GlideOptions.centerInsideOptions;
    }

    @CheckResult
    @NonNull
    public static GlideOptions circleCropTransform() {
        if (GlideOptions.circleCropOptions == null) {
            GlideOptions.circleCropOptions = new GlideOptions().circleCrop().autoClone();
        }

        return GlideOptions.circleCropOptions;
    }

    @CheckResult
    @NonNull
    public static GlideOptions decodeTypeOf(@NonNull Class<?> aClass) {
        // Sets the resource class to decode to, such as Bitmap.class, on a fresh options object.
        return new GlideOptions().decode(aClass);
    }

    @CheckResult
    @NonNull
    public static GlideOptions diskCacheStrategyOf(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public static GlideOptions downsampleOf(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return new GlideOptions().downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    public static GlideOptions encodeFormatOf(@NonNull android.graphics.Bitmap.CompressFormat compressFormat) {
        return new GlideOptions().encodeFormat(compressFormat);
    }

    @CheckResult
    @NonNull
    public static GlideOptions encodeQualityOf(@IntRange(from = 0, to = 100) int i) {
        // The annotated range is 0 to 100; the value goes to encodeQuality unchanged, with any
        // check left to Glide.
        return new GlideOptions().encodeQuality(i);
    }

    @CheckResult
    @NonNull
    public static GlideOptions errorOf(@Nullable Drawable drawable) {
        // A null argument resolves to this overload, since the int overload cannot take null.
        return new GlideOptions().error(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideOptions fitCenterTransform() {
        if (GlideOptions.fitCenterOptions == null) {
            GlideOptions.fitCenterOptions = new GlideOptions().fitCenter().autoClone();
        }

        return GlideOptions.fitCenterOptions;
    }

    @CheckResult
    @NonNull
    public static GlideOptions formatOf(@NonNull com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return new GlideOptions().format(decodeFormat);
    }

    @CheckResult
    @NonNull
    public static GlideOptions frameOf(@IntRange(from = 0) long l) {
        return new GlideOptions().frame(l);
    }

    @CheckResult
    @NonNull
    public static GlideOptions noAnimation() {
        if (GlideOptions.noAnimationOptions == null) {
            // Same lazy pattern as the other cached factories: dontAnimate is applied once and the
            // result is protected by autoClone.
            GlideOptions.noAnimationOptions = new GlideOptions().dontAnimate().autoClone();
        }

        return GlideOptions.noAnimationOptions;
    }

    @CheckResult
    @NonNull
    public static GlideOptions noTransformation() {
        if (GlideOptions.noTransformationOptions == null) {
            GlideOptions.noTransformationOptions =
                    new GlideOptions().dontTransform().autoClone();
        }

        return GlideOptions.noTransformationOptions;
    }

    @CheckResult
    @NonNull
    public static <T> GlideOptions option(@NonNull com.bumptech.glide.load.Option<T> option, @NonNull T t) {
        // The type parameter ties the value to the Option's type, so a mismatched pair fails to
        // compile.
        return new GlideOptions().set(option, t);
    }

    @CheckResult
    @NonNull
    public static GlideOptions overrideOf(@IntRange(from = 0) int i, @IntRange(from = 0) int i1) {
        // Width comes first, then height: overrideOf(200, 100) asks for a 200 by 100 pixel target.
        return new GlideOptions().override(i, i1);
    }

    @CheckResult
    @NonNull
    public static GlideOptions placeholderOf(@Nullable Drawable drawable) {
        return new GlideOptions().placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideOptions priorityOf(@NonNull com.bumptech.glide.Priority priority) {
        return new GlideOptions().priority(priority);
    }

    @CheckResult
    @NonNull
    public static GlideOptions signatureOf(@NonNull com.bumptech.glide.load.Key key) {
        return new GlideOptions().signature(key);
    }

    @CheckResult
    @NonNull
    public static GlideOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float v) {
        // A multiplier of 0.5 with a 400-pixel target asks for a 200-pixel load.
        return new GlideOptions().sizeMultiplier(v);
    }

    @CheckResult
    @NonNull
    public static GlideOptions skipMemoryCacheOf(boolean b) {
        // Passing true keeps this request's result out of the memory cache.
        return new GlideOptions().skipMemoryCache(b);
    }

    @CheckResult
    @NonNull
    public static GlideOptions timeoutOf(@IntRange(from = 0) int i) {
        return new GlideOptions().timeout(i);
    }

    @CheckResult
    @NonNull
    public static GlideOptions errorOf(@DrawableRes int i) {
        // Resource-id overload: an int argument picks this one, while a Drawable or null picks the
        // other errorOf.
        return new GlideOptions().error(i);
    }

    @CheckResult
    @NonNull
    public static GlideOptions overrideOf(@IntRange(from = 0) int i) {
        // The single value is used for both width and height, so overrideOf(150) matches
        // overrideOf(150, 150).
        return new GlideOptions().override(i);
    }

    @CheckResult
    @NonNull
    public static GlideOptions placeholderOf(@DrawableRes int i) {
        return new GlideOptions().placeholder(i);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this one; the result is this object or its clone, not the
        // argument, so the cast holds even when the argument is a plain RequestOptions.
        return (GlideOptions) super.apply(requestOptions);
    }

    @NonNull
    @Override
    public GlideOptions autoClone() {
        // Unlike most overrides this carries no CheckResult, so ignoring its return value draws no
        // lint warning.
        return (GlideOptions) super.autoClone();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions decode(@NonNull Class<?> aClass) {
        return (GlideOptions) super.decode(aClass);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions dontTransform() {
        // dontTransform drops transformations set earlier in the chain, so order matters:
        // centerCrop().dontTransform() ends with no crop.
        return (GlideOptions) super.dontTransform();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideOptions) super.encodeFormat(compressFormat);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions encodeQuality(@IntRange(from = 0, to = 100) int i) {
        return (GlideOptions) super.encodeQuality(i);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions format(@NonNull DecodeFormat decodeFormat) {
        return (GlideOptions) super.format(decodeFormat);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions frame(@IntRange(from = 0) long l) {
        return (GlideOptions) super.frame(l);
    }

    @NonNull
    @Override
    public GlideOptions lock() {
        // After lock, changing this object throws unless autoClone is on, in which case the change
        // goes to a clone.
        return (GlideOptions) super.lock();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions onlyRetrieveFromCache(boolean b) {
        // Passing true limits the load to cached data.
        return (GlideOptions) super.onlyRetrieveFromCache(b);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalCenterCrop() {
        // Optional form: a resource type the transform cannot handle is left untransformed instead
        // of causing a failure.
        return (GlideOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y y) {
        // Same type link as option(): Y must match the Option's value type.
        return (GlideOptions) super.set(option, y);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions signature(@NonNull Key key) {
        return (GlideOptions) super.signature(key);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float v) {
        return (GlideOptions) super.sizeMultiplier(v);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions skipMemoryCache(boolean b) {
        return (GlideOptions) super.skipMemoryCache(b);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions theme(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions timeout(@IntRange(from = 0) int i) {
        return (GlideOptions) super.timeout(i);
    }

    /**
     * Overridden only to return GlideOptions; final because Java allows SafeVarargs only on
     * methods that cannot be overridden.
     */
    @Deprecated
    @CheckResult
    @SafeVarargs
    @NonNull
    @Override
    public final GlideOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions useAnimationPool(boolean b) {
        return (GlideOptions) super.useAnimationPool(b);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean b) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(b);
    }

    @CheckResult
    @Override
    public GlideOptions clone() {
        // Returns an independent copy, so options taken from a shared cached instance can be
        // changed without touching it.
        return (GlideOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions error(@Nullable Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions fallback(@Nullable Drawable drawable) {
        // Fallback is the image for a null model, separate from error, which covers a failed load.
        return (GlideOptions) super.fallback(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions override(int i, int i1) {
        return (GlideOptions) super.override(i, i1);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions placeholder(@Nullable Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions error(@DrawableRes int i) {
        return (GlideOptions) super.error(i);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions fallback(@DrawableRes int i) {
        return (GlideOptions) super.fallback(i);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideOptions optionalTransform(@NonNull Class<Y> aClass, @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.optionalTransform(aClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions override(int i) {
        // Single-size form of override, used by overrideOf(int) above.
        return (GlideOptions) super.override(i);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions placeholder(@DrawableRes int i) {
        return (GlideOptions) super.placeholder(i);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    public final GlideOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        // Several transformations run in the given order, each on the result of the one before.
        return (GlideOptions) super.transform(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideOptions transform(@NonNull Class<Y> aClass, @NonNull Transformation<Y> transformation) {
        // Applies the transformation only to resources of class aClass, so other decoded types are
        // not affected.
        return (GlideOptions) super.transform(aClass, transformation);
    }
}
