/*
 * Swing panel that loops through the media files of the configured extensions in a folder using
 * vlcj, rendering into an embedded AWT Canvas. The constructor registers native library paths,
 * reads the "media" configuration through init, sizes the canvas, and adds it. The factory is
 * created lazily and kept; the list player and embedded player are created lazily and discarded by
 * stop. For this reason start rebuilds everything on the event thread: it stops, clears, rereads
 * the configuration, rescans the folder, wires the list to the player and plays in a loop. Most
 * operations log failures instead of throwing, while init wraps them in BeanFactoryException.
 */
package ar.com.quabedex.media;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.info.AppInfo;
import ar.com.quabedex.xml.ConfigParser;

import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

import uk.co.caprica.vlcj.binding.LibVlc;
import uk.co.caprica.vlcj.logger.Logger;
import uk.co.caprica.vlcj.medialist.MediaList;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;
import uk.co.caprica.vlcj.player.embedded.videosurface.CanvasVideoSurface;
import uk.co.caprica.vlcj.player.list.MediaListPlayer;
import uk.co.caprica.vlcj.player.list.MediaListPlayerMode;

public class MediaPlayer extends JPanel {

    private Canvas m_canvas;
    private CanvasVideoSurface m_videoSurface;
    private MediaListPlayerMode m_playerMode = MediaListPlayerMode.DEFAULT;
    private MediaPlayerFactory m_playerFactory;
    private MediaListPlayer m_playerList;
    private MediaList m_list;
    private EmbeddedMediaPlayer m_player;
    /**
     * Set from the "active" configuration key and forced to false when native loading fails;
     * addToList, removeAllMedia and removeFromList do nothing while it is false.
     */
    private Boolean m_active = false;
    /**
     * Semicolon-separated extensions compared with file names in findMediaFiles, for example
     * "jpg;mp4"; the default is compared literally.
     */
    private String m_extensions = "*.*";
    private String m_mediaPath = "";
    /**
     * Sent to VLC as the image-duration option of every item added to the list.
     */
    private Integer m_pictureLapse = 1000;
    private Integer m_width;
    private Integer m_height;
    private Dimension m_dimension;
    private String m_aspectRatio = "1:1";

    public String getMediaPath() {
        return m_mediaPath;
    }

    public Dimension getDimension() {
        return m_dimension;
    }

    public void setDimension(Dimension dimension) {
        m_dimension = dimension;
        setSize(m_dimension);
        // getCanvas creates the canvas if needed, so this can run before the canvas is added to
        // the panel.
        getCanvas().setSize(m_dimension);
    }

    public void setMediaPath(String value) {
        // addToList joins this path directly with a bare file name, so a configured path must end
        // with a separator; an empty value falls back to the media subfolder.
        if (!value.isEmpty()) {
            m_mediaPath = value;
        } else {
            m_mediaPath = AppInfo.getSubFolderPath("media");
        }
    }

    public Boolean isActive() {
        return m_active;
    }

    private Canvas getCanvas() {
        if (m_canvas == null) {
            m_canvas = new Canvas();
        }
        return m_canvas;
    }

    public String getExtensions() {
        return m_extensions;
    }

    public void setAspectRatio(String aspect) {
        m_aspectRatio = aspect;
    }

    public String getAspectRatio() {
        return m_aspectRatio;
    }

    public Integer getPictureLapse() {
        return m_pictureLapse;
    }

    private MediaPlayerFactory getMediaPlayerFactory() {
        if (m_playerFactory == null) {
            // Created once with the title overlay turned off and kept across stop, unlike the list
            // player and embedded player.
            m_playerFactory = new MediaPlayerFactory(new String[]{"--no-video-title-show"});
        }
        return m_playerFactory;
    }

    private MediaListPlayer getMediaListPlayer() {
        if (m_playerList == null) {
            m_playerList = getMediaPlayerFactory().newMediaListPlayer();
        }
        return m_playerList;
    }

    private MediaList getMediaList() {
        if (m_list == null) {
            m_list = getMediaPlayerFactory().newMediaList();
        }
        return m_list;
    }

    public MediaListPlayerMode getPlayMode() {
        return m_playerMode;
    }

    public void setPlayMode(MediaListPlayerMode value) {
        m_playerMode = value;
    }

    private EmbeddedMediaPlayer getEmbeddedPlayer() {
        if (m_player == null) {
            getCanvas().setBackground(Color.black); // black background
            getCanvas().setFocusable(false); // no focus for the window
            // The new player renders into the black, unfocusable canvas through a video surface
            // and takes the aspect ratio current at creation time, so a later setAspectRatio
            // applies only after stop discards the player.
            m_player = getMediaPlayerFactory().newEmbeddedMediaPlayer();
            m_videoSurface = getMediaPlayerFactory().newVideoSurface(getCanvas());
            m_player.setVideoSurface(m_videoSurface);
            m_player.setAspectRatio(getAspectRatio());
        }
        return m_player;
    }

    public MediaPlayer() {
        // Passing null leaves the size to the width and height configuration keys alone.
        this(null);
    }

    public MediaPlayer(Dimension dimension) {
        try {
            MediaLibrary.loadLibrary();
            // A missing or unloadable native library fails here as a LinkageError, caught below,
            // which leaves the panel inactive without a canvas.
            LibVlc.INSTANCE.libvlc_get_version(); // loads the native library
            setupLayout();
            init("Config.MediaPlayer"); // needed config
            if (m_dimension == null) {
                // Both configured sizes win over the argument, for example width 800 and height
                // 600 give 800x600. If either is missing, the argument is used. If that is null
                // too, setDimension is skipped and setupLayout's preferred 400x300 applies.
                if ((m_height != null) && (m_width != null)) {
                    m_dimension = new Dimension(m_width, m_height);
                } else {
                    m_dimension = dimension;
                }
                if (m_dimension != null) {
                    setDimension(m_dimension);
                }
            }
            add(getCanvas());
        } catch (LinkageError e) {
            m_active = false;
        }
    }

    /**
     * Parses the XML resource and walks each parameter name, comparing known keys
     * case-insensitively and ignoring the rest. Keys absent from the configuration keep their
     * earlier values. A non-numeric width, height or pictureLapse throws NumberFormatException,
     * which is rethrown as BeanFactoryException. The method returns true whenever it returns
     * normally.
     */
    public final Boolean init(String scriptName) {
        try {
            new ConfigParser().addHandler("media", m_param -> {
                for (String key : m_param.keySet()) {
                    if ("active".equalsIgnoreCase(key)) {
                        m_active = "true".equalsIgnoreCase(m_param.get(key).get("value"));
                    } else if ("libs_path".equalsIgnoreCase(key)) {
                        MediaLibrary.setLibsPath(m_param.get(key).get("value"));
                    } else if ("path".equalsIgnoreCase(key)) {
                        setMediaPath(m_param.get(key).get("value"));
                    } else if ("extensions".equalsIgnoreCase(key)) {
                        m_extensions = m_param.get(key).get("value");
                    } else if ("width".equalsIgnoreCase(key)) {
                        m_width = Integer.valueOf(m_param.get(key).get("value"));
                    } else if ("height".equalsIgnoreCase(key)) {
                        m_height = Integer.valueOf(m_param.get(key).get("value"));
                    } else if ("pictureLapse".equalsIgnoreCase(key)) {
                        m_pictureLapse = Integer.valueOf(m_param.get(key).get("value"));
                    }  else if ("aspectRatio".equalsIgnoreCase(key)) {
                        m_aspectRatio = String.valueOf(m_param.get(key).get("value"));
                    }
                }
            }).parse(XPos.getDataLogicSystem().getResourceAsXML(scriptName));
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
        return true;
    }

    public Boolean deInit() {
        try {
            // Stop comes first so the native players are released before the list is emptied; any
            // failure is only logged, and the result is always true.
            stop();
            removeAllMedia();
        } catch (Exception | LinkageError e) {
            Logger.info(this.getClass().getSimpleName(), e, e.getCause());
        }
        return true;
    }

    public void addToList(String mediaFile) {
        try {
            if (isActive()) {
                // Item path is the media path plus the file name, for example "/data/media/" and
                // "promo.jpg" give "/data/media/promo.jpg".
                getMediaList().addMedia(getMediaPath() + mediaFile, new String[]{"image-duration=" + getPictureLapse().toString()});
            }
        } catch (Exception e) {
            Logger.info(this.getClass().getSimpleName(), e, e.getCause());
        }
    }

    public void removeAllMedia() {
        try {
            if (isActive()) {
                stop();
                getMediaList().clear();
            }
        } catch (Exception e) {
            Logger.info(this.getClass().getSimpleName(), e, e.getCause());
        }
    }

    public void removeFromList(String mediaFile) {
        try {
            if (isActive()) {
                stop();
                for (int i = 0; i < getMediaList().size(); i++) {
                    File file = new File(getMediaList().items().get(i).name());
                    // Compares only the last path component of each item's name, ignoring case, so
                    // an item named "/data/media/Promo.JPG" matches "promo.jpg".
                    if (mediaFile.equalsIgnoreCase(file.getName())) {
                        getMediaList().removeMedia(i);
                    }
                }
            }
        } catch (Exception e) {
            Logger.info(this.getClass().getSimpleName(), e, e.getCause());
        }
    }

    public void start() {
        // Queued on the AWT event thread, so the caller returns before playback begins, and any
        // failure inside is only logged.
        EventQueue.invokeLater(() -> {
            try {
                stop();
                removeAllMedia();
                // init either returns true or throws, so the folder is rescanned whenever the
                // configuration parses.
                if (init("Config.MediaPlayer")) {
                    reloadMediaList();
                }
                // Disabling input handling keeps key presses and mouse clicks on the video from
                // reaching VLC.
                getEmbeddedPlayer().setEnableKeyInputHandling(false);
                getEmbeddedPlayer().setEnableMouseInputHandling(false);
                getMediaListPlayer().setMediaList(getMediaList());
                getMediaListPlayer().setMediaPlayer(getEmbeddedPlayer());
                // Loop mode makes the list restart from its first item after its last item ends.
                getMediaListPlayer().setMode(MediaListPlayerMode.LOOP);
                getMediaListPlayer().play();
            } catch (Exception | LinkageError e) {
                Logger.info(this.getClass().getSimpleName(), e, e.getCause());
            }
        });
    }

    public void stop() {
        try {
            // Because the getters are lazy, calling this when nothing exists first creates a list
            // player and an embedded player and then releases them. The fields are cleared
            // afterwards so the next getter call builds fresh native objects.
            getMediaListPlayer().stop();
            getMediaListPlayer().release();
            getEmbeddedPlayer().release();
            m_playerList = null;
            m_player = null;
        } catch (Exception | LinkageError e) {
            Logger.info(this.getClass().getSimpleName(), e, e.getCause());
        }
    }

    private void reloadMediaList() {
        try {
            stop();
            removeAllMedia();
            // The folder is scanned once per extension, so "jpg;png" adds every jpg file first and
            // then every png file.
            String[] extensions = getExtensions().split(";");
            for (String extension : extensions) {
                for (File file : findMediaFiles(extension)) {
                    addToList(file.getName());
                }
            }
        } catch (Exception e) {
            Logger.info(this.getClass().getSimpleName(), e, e.getCause());
        }
    }

    private List<File> findMediaFiles(String extension) {
        List<File> _answer = new ArrayList<>();
        File folder = new File(getMediaPath());
        // listFiles returns null for a missing or unreadable folder, which yields an empty list
        // here.
        File[] filesList = folder.listFiles();
        if (filesList != null) {
            for (File file : filesList) {
                // Takes everything after the first dot, so "clip.final.mp4" gives "final.mp4" and
                // does not match "mp4"; a name with no dot is compared whole.
                String _ext = file.getName().substring(file.getName().indexOf(".") + 1);
                if (file.isFile() && _ext.equalsIgnoreCase(extension)) {
                    _answer.add(file);
                }
            }
        }
        return _answer;
    }

    //<editor-fold defaultstate="collapsed" desc="Generated Layout">
    private void setupLayout() {

        // Sets a preferred size of 400x300 that can grow up to Short.MAX_VALUE in each direction.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>

}
