package base.app.media.ugckit.module.picturejoin;

/** Set on a UGCKitPictureJoin while its screen is shown: only then does a generated video go on to the next step. */
public interface OnPictureJoinListener {
}
