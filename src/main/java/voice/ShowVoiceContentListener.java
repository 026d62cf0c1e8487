/*
 * Forwards a click to VoiceEntryDetailAdapter.showVoiceContent, passing the adapter and header
 * holder captured at construction. bindHeader attaches it to the header's action area when more
 * comments remain.
 */
package voice;

import android.view.View;

public final class ShowVoiceContentListener implements View.OnClickListener {
    public final VoiceEntryDetailAdapter adapter;
    public final VoiceEntryDetailAdapter.VoiceHeaderViewHolder holder;

    public ShowVoiceContentListener(VoiceEntryDetailAdapter voiceEntryDetailAdapter, VoiceEntryDetailAdapter.VoiceHeaderViewHolder voiceHeaderViewHolder) {
        this.adapter = voiceEntryDetailAdapter;
        this.holder = voiceHeaderViewHolder;
    }

    @Override
    public final void onClick(View view) {
        VoiceEntryDetailAdapter.showVoiceContent(this.adapter, this.holder);
    }
}
