/*
 * Creates and caches one item renderer per message type for a shared list of messages. getRenderer
 * looks up the cache first. On a miss, it maps the type to a RendererIdentifier entry, gets an
 * instance of that entry's class from the context's scoped injector, hands the list to
 * MessageRenderer instances and stores the result. RendererIdentifier pairs each message type with
 * a renderer class and falls back to UNKNOWN.
 */
package jp.oblato.android.app.message.ui.renderers;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import app.inject.RoboInjectors;
import jp.oblato.api.entity.message.MessageCompoundBody.MessageType;
import jp.oblato.api.entity.message.MixiMessageV2;
import app.message.render.MessageRenderer;
import app.message.render.PhotoMessageRenderer;
import app.message.render.StampMessageRenderer;
import app.message.render.SystemMessageRenderer;
import app.message.render.TemplateMessageRenderer;
import app.message.render.TextMessageRenderer;
import app.message.render.UnknownMessageTypeRenderer;
import app.feed.view.ItemRenderer;

public final class MessageTypeRenderers
{
    /**
     * Every MessageRenderer this object creates receives this same list reference.
     */
    private final List<MixiMessageV2> messages;
    /**
     * One entry per message type for the life of this object.
     */
    private final HashMap<MessageType, ItemRenderer<MixiMessageV2>> renderers =
        new HashMap<MessageType, ItemRenderer<MixiMessageV2>>();

    public MessageTypeRenderers(List<MixiMessageV2> messages)
    {
        this.messages = messages;
    }

    public ItemRenderer<MixiMessageV2> getRenderer(
        Context context, MessageType type)
    {
        final HashMap<MessageType, ItemRenderer<MixiMessageV2>> cr = renderers;
        // HashMap accepts a null type. fromMessageType then returns UNKNOWN, and the result is
        // cached under the null key.
        ItemRenderer<MixiMessageV2> result = cr.get(type);
        if (result == null)
        {
            RendererIdentifier r = RendererIdentifier.fromMessageType(type);
            // The context passed on the first call for a type decides the instance. Later calls
            // with another context get the cached one.
            result = RoboInjectors.getScopedInjector(context).getInstance(r.getRendererClass());
            // Only MessageRenderer instances get the message list; other ItemRenderer instances
            // are stored as they are.
            if (result instanceof MessageRenderer)
            {
                ((MessageRenderer) result).setMessages(messages);
            }
            cr.put(type, result);
        }
        return result;
    }

    /**
     * Kept once because each call to values() returns a new array copy.
     */
    private static final RendererIdentifier[] identifiers =
        RendererIdentifier.values();

    public enum RendererIdentifier
    {
        TEXT_MESSAGE_RENDERER(
                TextMessageRenderer.class,
                MessageType.TEXT,
                "TextMessageRenderer"),
        PHOTO_MESSAGE_RENDERER(
                PhotoMessageRenderer.class,
                MessageType.PHOTO,
                "PhotoMessageRenderer"),
        STAMP_MESSAGE_RENDERER(
                StampMessageRenderer.class,
                MessageType.STAMP,
                "StampMessageRenderer"),
        TEMPLATE_MESSAGE_RENDERER(
                TemplateMessageRenderer.class,
                MessageType.TEMPLATE,
                "TemplateMessageRenderer"),
        SYSTEM_MESSAGE_RENDERER(
                SystemMessageRenderer.class,
                MessageType.SYSTEM,
                "SystemMessageRenderer"),
        /**
         * QUOTE reuses the text renderer class but has its own cache entry, separate from TEXT.
         */
        QUOTE_MESSAGE_RENDERER(
                TextMessageRenderer.class,
                MessageType.QUOTE,
                "QuoteMessageRenderer"),
        UNKNOWN(
            UnknownMessageTypeRenderer.class,
            MessageType.UNKNOWN,
            "UnknownMessageTypeRenderer");

        private final Class<? extends ItemRenderer<MixiMessageV2>> mRendererClass;
        private final MessageType mRenderType;
        private final String mTag;

        RendererIdentifier(Class<? extends ItemRenderer<MixiMessageV2>> rendererClass, MessageType mRenderType, String mTag)
        {
            this.mRendererClass = rendererClass;
            this.mRenderType = mRenderType;
            this.mTag = mTag;
        }

        public static RendererIdentifier fromMessageType(
                MessageType type)
        {
            // Scans in declaration order and returns the first match. Any type without an entry,
            // including null, falls through to UNKNOWN.
            for (RendererIdentifier identifier : getIdentifiers())
            {
                if (identifier.mRenderType == type)
                {
                    return identifier;
                }
            }
            return RendererIdentifier.UNKNOWN;
        }

        public Class<? extends ItemRenderer<MixiMessageV2>> getRendererClass()
        {
            return mRendererClass;
        }
    }

    static RendererIdentifier[] getIdentifiers()
    {
        return identifiers;
    }

    /**
     * Seven, one per enum entry.
     */
    public static final int identifierCount = identifiers.length;
}
