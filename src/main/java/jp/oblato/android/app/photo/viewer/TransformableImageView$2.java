package jp.oblato.android.app.photo.viewer;

class TransformableImageView$2 implements Runnable
{
    TransformableImageView view;

    TransformableImageView$2()
    {
    }

    /**
     * Inertia tick; reposts itself every 20 ms with no stop condition.
     */
    public void run()
    {
        TransformableImageView.applyInertia(view);
        view.handler.postDelayed(this, 20L);
    }
}
