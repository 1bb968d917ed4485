/*
 * Models a favorites reply: status and info plus a list of DataBean entries. Each entry picks its
 * own list row type from the media URLs it carries. A multi-type BaseQuickAdapter can call
 * getItemType to choose the TEXT, IMAGE or VIDEO layout for each entry.
 */
package com.dorromex.lapu.ui.main.Mine.collect;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/** 我的收藏 */
public class CollectBean {
    private int status;
    private String info;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** 有视频为视频项，有图片为图片项，否则为文字项 */
    public static class DataBean implements MultiItemEntity {
        private String id;
        private String content;
        private String img_url;
        private String video_url;
        private String video_url_thumb;
        private String add_time;
        /**
         * These values are what getItemType returns, so any layout keyed to a row type must use
         * the same numbers.
         */
        public static final int TEXT = 1;
        public static final int IMAGE = 2;
        public static final int VIDEO = 3;
        
        /**
         * Video wins over image. With video_url "v" and img_url "i" the result is VIDEO. A null or
         * empty video_url with img_url "i" gives IMAGE. Both null or empty gives TEXT. content is
         * never consulted, so a text item may still have empty content.
         */
        @Override
        public int getItemType() {
            if (video_url != null && !video_url.isEmpty()) {
                return VIDEO;
            }
            if (img_url != null && !img_url.isEmpty()) {
                return IMAGE;
            }
            return TEXT;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getVideo_url_thumb() {
            return video_url_thumb;
        }

        public void setVideo_url_thumb(String video_url_thumb) {
            this.video_url_thumb = video_url_thumb;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }
    }
}
