package cn.lantaria.clickarea.widget;

/**
 * Bitmap loader kept by ImageAdapter; the adapter only creates it (its images load through
 * BitmapUtils), so it has no members.
 */
public class AsyncBitmapLoader {
}
