package com.solbetor.finder.ui.slides;

import com.solbetor.finder.R;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.entities.slides.Slide;
import com.solbetor.finder.entities.slides.SlideItem;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.TransitionsUtils;

/**
 * The view of one slide: its items one under another. It carries the slide's schedule id under
 * the tags R.id.id, R.id.slide_schedule_id and R.id.slide_id, by which the list finds it.
 */
public class SlideView extends SlidesLinearLayout {

    private final int scheduleId;
    private final ImageCache imageController;
    private boolean animate;
    private boolean imageLoaded;

    /**
     * The items are built into this layout at once, in their order; a slide with no items stays an
     * empty layout.
     */
    public SlideView(Slide slide, StandardActivity activity) {
        super(activity);
        scheduleId = slide.getSlideScheduleId();
        imageController = activity.getImageController();
        setTag(R.id.id, scheduleId);
        setTag(R.id.slide_schedule_id, scheduleId);
        setTag(R.id.slide_id, scheduleId);
        if (slide.getItems() != null) {
            for (SlideItem item : slide.getItems()) {
                item.addToLayout(this, activity);
            }
        }
    }

    /**
     * The slide fades in when it is shown with its images for the first time.
     */
    public void enableAnimation() {
        animate = true;
    }

    /**
     * The slide's content is out of date: it shows faded until its new version replaces it.
     */
    public void markStale() {
        setAlpha(0.5f);
    }

    /**
     * Whether the slide has been shown with its images; once it has, the image controller keeps it.
     */
    public void setImageLoaded(boolean imageLoaded) {
        this.imageLoaded = imageLoaded;
        // Only marking it loaded registers the slide with the controller; setting false leaves the
        // controller as it is.
        if (imageLoaded) {
            imageController.addSlide(scheduleId);
        }
    }

    /**
     * Runs on each attach, but only the first one while imageLoaded is false fades in and
     * registers the slide, so reattaching the same view does not fade it again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!imageLoaded) {
            if (animate) {
                // Half a second from transparent to opaque.
                TransitionsUtils.fadeIn(this, 500);
            }
            setImageLoaded(true);
        }
    }
}
