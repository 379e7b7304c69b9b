/*
 * Represents a voice chat message: it holds the remote url, the local file path and the duration
 * in seconds, and fills them from the JSON business content. It downloads the audio in the
 * background when no local file exists yet. In a list row it draws a left (received) or right
 * (own) bubble, and a tap plays the Speex file through the shared player while a frame animation
 * runs. One static field remembers the last animation started, so a new playback can stop the
 * previous bubble's animation. Playing a message marks it processed and saves it; playing a
 * received one also reports it read to the server.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.common.HttpIMApiUtil;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.chat.mvc.category.ProcessStatus;
import com.soltelor.ljy.chat.mvc.category.ReceiveStatus;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.BaseApplication;
import com.soltelor.ljy.frame.manager.ActivityManager;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;
import com.galranex.recorder.AudioController;
import com.galranex.recorder.SpeexPlayer;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IMVoiceMsg extends IMMsg
{
    private static final String TAG = "IMVoiceMsg";
    /**
     * Local file path of the audio; audio can only be played once a file exists here.
     */
    private String path;
    /**
     * Remote address of the audio, read from the "msg" key of the business content.
     */
    private String url;
    /**
     * Duration in seconds, kept as text; it sets the label, the bubble width and the delay before
     * the animation stops.
     */
    private String time;


    public IMVoiceMsg()
    {
    }

    /**
     * Used for a locally recorded clip, which already has a file and a duration; url is filled
     * later by textConvertBusinessContent.
     */
    public IMVoiceMsg(String _path, String _time)
    {
        super(MessageBusinessId.IMVoice.toString());
        this.path = _path;
        this.time = _time;
    }

    @Override
    public String descriptionM()
    {
        return "［语音］";
    }

    @Override
    public String descriptionU()
    {
        return "［语音］";
    }

    /**
     * Reads the "msg", "time" and "path" keys written by textConvertBusinessContent, then starts a
     * download if the file is missing. Any exception is logged, and fields assigned before the
     * failure keep their new values.
     */
    @Override
    public void parser()
    {
        super.parser();
        try
        {
            JSONObject json = new JSONObject(getBusinessContent());
            url = JsonUtil.getJsonString(json, "msg");
            // The duration is read as an integer and stored back as text, so the other methods can
            // parse it with Integer.valueOf.
            time = String.valueOf(JsonUtil.getJsonInteger(json, "time"));
            path = JsonUtil.getJsonString(json, "path");
            downVoice();
        } catch (Exception e)
        {
            Log.e(TAG, "parser: ", e);
        }
    }

    /**
     * Downloads only when there is no local file and url is non-empty. path changes only in the
     * completion callback, so until then isFileVoice stays false and a tap does nothing. A failed
     * download leaves path unchanged.
     */
    private void downVoice()
    {
        if (!isFileVoice() && !StringUtil.isEmpty(url))
        {
            Log.i(TAG, "url:" + url);
            // Computed once, so the callback stores the same file name the download wrote to.
            final String savePath = getFilePath();
            HttpIMApiUtil.downResource(url, savePath, new DownloadStatusListenerV1()
            {
                @Override
                public void onDownloadComplete(DownloadRequest request)
                {
                    setPath(savePath);
                }

                @Override
                public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage)
                {
                }

                @Override
                public void onProgress(DownloadRequest request, long totalBytes, long downloadedBytes, int progress)
                {
                }
            });
        }
    }

    /**
     * Uses the view-holder pattern: a recycled row keeps its Holder in the view tag, so lookups
     * run only on inflate. The row is then filled for sender or receiver.
     */
    @Override
    public View show(final Context context, View view, List<IMMsg> msgs, int position, BaseAdapter.AdapterItemListener itemListener)
    {
        Holder holder;
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.item_imvoice, null);
            holder = new Holder();
            holder.timeTxt = (TextView) view.findViewById(R.id.imvoice_time_txt);
            holder.left = view.findViewById(R.id.imvoice_left_ly);
            holder.leftContentRl = (RelativeLayout) view.findViewById(R.id.imvoice_left_content_rl);
            holder.leftIconImg = (ImageView) view.findViewById(R.id.imvoice_left_icon_img);
            holder.leftAnimationImg = (ImageView) view.findViewById(R.id.imvoice_left_player_animation_img);
            holder.leftPlayerLengTxt = (TextView) view.findViewById(R.id.imvoice_left_player_leng_txt);
            holder.leftIsPlayerTxt = (TextView) view.findViewById(R.id.imvoice_left_isplayer_txt);
            holder.leftPlayerTimeTxt = (TextView) view.findViewById(R.id.imvoice_left_player_time_txt);

            holder.right = view.findViewById(R.id.imvoice_right_ly);
            holder.rightContentRl = (RelativeLayout) view.findViewById(R.id.imvoice_right_content_rl);
            holder.rightIconImg = (ImageView) view.findViewById(R.id.imvoice_right_icon_img);
            holder.rightAnimationImg = (ImageView) view.findViewById(R.id.imvoice_right_player_animation_img);
            holder.rightPlayerLengTxt = (TextView) view.findViewById(R.id.imvoice_right_player_leng_txt);
            holder.rightPlayerTimeTxt = (TextView) view.findViewById(R.id.imvoice_right_player_time_txt);

            // The status-bar views come back as an array: index 0 read, 1 unread, 2 progress bar,
            // 3 fail icon.
            holder.readTxt = (TextView) getStatusBarView(context, view)[0];
            holder.unreadTxt = (TextView) getStatusBarView(context, view)[1];
            holder.progressBar = (ProgressBar) getStatusBarView(context, view)[2];
            holder.failImg = (ImageView) getStatusBarView(context, view)[3];
            view.setTag(holder);
        } else
        {
            holder = (Holder) view.getTag();
        }
        // setTime decides the timestamp header from this message's place in msgs.
        setTime(holder.timeTxt, msgs, position);
        if (isMeSend(context))
        {
            showRight(context, holder, itemListener);
        } else
        {
            showLeft(context, holder);
        }
        return view;
    }

    /**
     * Brings a recycled row's animation in line with the player. It starts the animation if this
     * message's file is playing and the animation is idle, and stops it if the file is not playing
     * but the animation still runs. The background must hold an AnimationDrawable, or the cast
     * throws.
     */
    private void setAnimStatus(ImageView animationImg, boolean isLeft)
    {
        AnimationDrawable animationDrawable = (AnimationDrawable) animationImg.getBackground();
        if (SpeexPlayer.getInstance().isPlaying() && SpeexPlayer.getInstance().isSameFile(path) && !animationDrawable.isRunning())
        {
            animationDrawable.start();
        } else if (!(SpeexPlayer.getInstance().isPlaying() && SpeexPlayer.getInstance().isSameFile(path)) && animationDrawable.isRunning())
        {
            animationDrawable.stop();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                // Clearing the background and setting the resource again gives the bubble a fresh
                // drawable, so it rests on its first frame.
                animationImg.setBackground(null);
            } else
            {
                animationImg.setBackgroundDrawable(null);
            }
            animationImg.setBackgroundResource(isLeft ? R.drawable.animation_voice_left : R.drawable.animation_voice_right);
        }
    }

    /**
     * Received bubble. It has no read-status bar, but it has an indicator that is hidden once the
     * message is processed.
     */
    private void showLeft(final Context context, final Holder holder)
    {
        holder.left.setVisibility(View.VISIBLE);
        holder.right.setVisibility(View.GONE);
        loadIcon(context, holder.leftIconImg);
        holder.leftPlayerLengTxt.setText(gettimelongEmpty());

        if (getProcessStatus().equalsIgnoreCase(ProcessStatus.Process.toString()))
        {
            holder.leftIsPlayerTxt.setVisibility(View.GONE);
        } else
        {
            holder.leftIsPlayerTxt.setVisibility(View.VISIBLE);
        }
        // A missing duration shows as 0, for example "0''"; on this side the marks follow the
        // number, such as "5''".
        String _time = StringUtil.isEmpty(time) ? "0" : time;
        holder.leftPlayerTimeTxt.setText(_time + "''");
        holder.leftContentRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                playerVoice(context, holder.leftAnimationImg, true);
            }
        });
        setAnimStatus(holder.leftAnimationImg, true);
    }

    private void showRight(final Context context, final Holder holder, BaseAdapter.AdapterItemListener itemListener)
    {
        holder.right.setVisibility(View.VISIBLE);
        holder.left.setVisibility(View.GONE);
        loadIcon(context, holder.rightIconImg);
        holder.rightPlayerLengTxt.setText(gettimelongEmpty());
        String _time = StringUtil.isEmpty(time) ? "0" : time;
        // On the own side the marks come before the number, such as "''5".
        holder.rightPlayerTimeTxt.setText("''" + _time);
        // ReceiveStatus.valueOf needs the stored status to match a constant name exactly, or it
        // throws IllegalArgumentException.
        setStatusBarState(ReceiveStatus.valueOf(getReceiveStatus()).getValue(), holder.readTxt, holder.unreadTxt, holder.progressBar, holder.failImg, itemListener);
        holder.rightContentRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                playerVoice(context, holder.rightAnimationImg, false);
            }
        });
        setAnimStatus(holder.rightAnimationImg, false);
    }

    /**
     * Works only when the local file exists. A tap on a bubble whose file is playing stops
     * playback and resets its animation. Any other tap starts this file: it marks the message
     * processed, reports a received one as read, takes audio focus on the speaker, starts playback
     * and runs the animation for the clip's length.
     */
    private void playerVoice(Context context, final ImageView animationImg, boolean isLeft)
    {
        if (isFileVoice())
        {
            try
            {
                if (SpeexPlayer.getInstance().isSameFile(path) && SpeexPlayer.getInstance().isPlaying())
                {
                    SpeexPlayer.getInstance().stopPlay();
                    Drawable drawable = animationImg.getBackground();
                    if (drawable instanceof AnimationDrawable)
                    {
                        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                        animationDrawable.stop();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        {
                            animationImg.setBackground(null);
                        } else
                        {
                            animationImg.setBackgroundDrawable(null);
                        }
                        animationImg.setBackgroundResource(isLeft ? R.drawable.animation_voice_left : R.drawable.animation_voice_right);
                    }
                } else
                {
                    // The status is set before notifyDataSetChanged so the redraw already hides
                    // the indicator, and updateDB then saves the change.
                    if (!getProcessStatus().equalsIgnoreCase(ProcessStatus.Process.toString()))
                    {
                        setProcessStatus(ProcessStatus.Process.toString());
                        ChatActivity chat = ActivityManager.shareInstance().peekClass(ChatActivity.class);
                        if (chat != null)
                        {
                            chat.getImAdapter().notifyDataSetChanged();
                        }
                        updateDB(context);
                    }
                    // Only received messages (left side) are reported read to the server.
                    if (isLeft)
                    {
                        signVoice(context);
                    }
                    AudioController.getInstance(context).requestFocus();
                    AudioController.getInstance(context).changeToSpeaker();
                    SpeexPlayer.getInstance().startPlay(path);
                    // Stops whichever bubble animated last, which may belong to another message.
                    // setVisible with restart true rewinds it to its first frame.
                    if (staticAnimationDrawable != null)
                    {
                        staticAnimationDrawable.setVisible(true, true);
                        staticAnimationDrawable.stop();
                    }
                    final AnimationDrawable animationDrawable = (AnimationDrawable) animationImg.getBackground();
                    staticAnimationDrawable = animationDrawable;
                    if (animationDrawable != null)
                    {
                        animationDrawable.setVisible(true, true);
                        animationDrawable.stop();
                        // The animation loops until the delayed task below stops it.
                        animationDrawable.setOneShot(false);
                        animationDrawable.start();
                    }
                    // For example, time "4" gives 4000 ms. A non-numeric time throws here after
                    // playback has started; the exception is caught and logged, so the sound plays
                    // but no timed stop is scheduled.
                    int milliseconds = Integer.valueOf(time) * 1000;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (animationDrawable != null)
                            {
                                animationDrawable.setVisible(true, true);
                                animationDrawable.stop();
                            }
                        }
                    }, milliseconds);
                }
            } catch (Exception e)
            {
                Log.e(TAG, "PlayerVoice: ", e);
            }
        }
    }

    /**
     * True only when path is non-empty and a file exists there.
     */
    private boolean isFileVoice()
    {
        boolean isExis = false;
        if (!StringUtil.isEmpty(path))
        {
            File file = new File(path);
            isExis = file.exists();
        }
        return isExis;
    }

    /**
     * Builds blank padding that widens the bubble with duration. A block of six spaces is repeated
     * min(time, 7) + 1 times. For example, "3" gives 4 blocks (24 spaces) and "10" gives 8 blocks
     * (48). A value of zero or below gives one block, and unparseable text is logged and also
     * yields one block.
     */
    private String gettimelongEmpty()
    {
        String timeNum = "      ";
        try
        {
            int num = Integer.valueOf(time);
            StringBuffer stringBuffer = new StringBuffer();
            if (num > 7)
            {
                num = 7;
            }
            for (int i = 0; i < num; i++)
            {
                stringBuffer.append(timeNum);
            }
            timeNum = stringBuffer.append(timeNum).toString();
        } catch (Exception e)
        {
            Log.e(TAG, "gettimelongEmpty: ", e);
        }
        return timeNum;
    }

    /**
     * Stores the uploaded audio reference as url and serializes msg, time and path under the keys
     * parser reads. It returns an empty string if JSON building fails.
     */
    public String textConvertBusinessContent(String msg)
    {
        String businessContent = "";
        try
        {
            this.url = msg;
            JSONObject json = new JSONObject();
            json.put("msg", msg);
            json.put("time", time);
            json.put("path", path);
            businessContent = json.toString();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return businessContent;
    }

    /**
     * Returns a new file path under the app's external music directory, in a "voice" subfolder
     * that is created when absent. The millisecond timestamp in the name makes each call yield a
     * different file.
     */
    private String getFilePath()
    {
        File filesDir = BaseApplication.instance().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        File destDir = new File(filesDir, "voice");
        if (!destDir.exists()) destDir.mkdirs();
        File file = new File(destDir, System.currentTimeMillis() + "_gauss.spx");
        return file.getPath();
    }

    /**
     * Reports a read only when the message is not yet in the Receive state. The status is changed
     * and the message written to the database only after the server callback arrives.
     */
    private void signVoice(final Context context)
    {
        if (!getReceiveStatus().equalsIgnoreCase(ReceiveStatus.Receive.toString()))
        {
            HttpIMApiUtil.signReadIMMsg(context, getId(), new HttpIMApiUtil.HttpIMMsgOptListener()
            {
                @Override
                public void optIMMsg(Object... parames)
                {
                    setReceiveStatus(ReceiveStatus.Receive.toString());
                    DBIMUtil.insertIMMsg(context, IMVoiceMsg.this);
                }
            });
        }
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }

    /**
     * Shared by all voice messages: the animation most recently started by playerVoice, so the
     * next playback can stop it.
     */
    private static AnimationDrawable staticAnimationDrawable;

    /**
     * Views of one row cached between recycles; both bubbles share timeTxt and the status-bar
     * views.
     */
    static class Holder
    {
        TextView timeTxt;
        //left
        View left;
        RelativeLayout leftContentRl;
        ImageView leftIconImg;
        ImageView  leftAnimationImg;
        TextView leftPlayerLengTxt;
        TextView leftIsPlayerTxt;
        TextView leftPlayerTimeTxt;
        //right
        View right;
        RelativeLayout rightContentRl;
        ImageView rightIconImg;
        ImageView rightAnimationImg;
        TextView rightPlayerLengTxt;
        TextView rightPlayerTimeTxt;
        TextView readTxt;
        TextView unreadTxt;
        ProgressBar progressBar;
        ImageView failImg;
    }
}
