/*
 * Wraps an AudioBean with row state for a list: index, playing, favouring and state, which starts
 * at 2.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.module;

import com.mx.welvilor.module.AudioBean;
import com.mx.welvilor.module.BeanWrapper;

public class AudioBeanWrapper extends BeanWrapper<AudioBean> {
    public boolean allFavs = false;
    public boolean favouring;
    public int index;
    public boolean playing;
    public int state = 2;

    public AudioBeanWrapper() {
    }

    public AudioBeanWrapper(boolean allFavs) {
        this.allFavs = allFavs;
    }

    public AudioBeanWrapper(AudioBean bean) {
        this.bean = new AudioBean(bean);
    }

    /**
     * Rows match only if super.sameAs agrees and state, playing and favouring are all equal; each
     * XOR test is true when the two flags differ.
     */
    @Override
    public boolean sameAs(Object obj) {
        if (super.sameAs(obj)) {
            boolean same = true;
            AudioBeanWrapper other = (AudioBeanWrapper) obj;
            if (other.state != this.state) {
                return false;
            }
            if (other.playing ^ this.playing) {
                return false;
            }
            if (other.favouring ^ this.favouring) {
                same = false;
            }
            return same;
        }
        return false;
    }

    @Override
    public void updateBean(AudioBean b) {
        // With allFavs set, each incoming bean is marked favourite before it is passed on to
        // super.updateBean.
        if (this.allFavs) {
            b.setFavourite(true);
        }
        super.updateBean(b);
    }
}
