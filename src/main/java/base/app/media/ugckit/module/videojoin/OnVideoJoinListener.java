package base.app.media.ugckit.module.videojoin;

/** Set on a VideoJoinHelper while its screen is shown: only then does a finished join go on to the next step. */
public interface OnVideoJoinListener {
}
