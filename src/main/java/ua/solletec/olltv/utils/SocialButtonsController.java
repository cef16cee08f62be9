package ua.solletec.olltv.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ua.solletec.olltv.datalayer.FavouritesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ChangeParentalProtectCallback;
import ua.solletec.olltv.manager.parental.listener.ExtendedChangeParentalProtectCallback;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;

/**
 * The favourite, parental-lock and share buttons of an item. The static methods toggle an item's
 * favourite or lock on the server and, once the server accepted, update the item, its icon
 * (activated = favourite / locked) and the list showing it; locked items ask for the parental
 * password before they open. An instance wires the three buttons of a card to one item.
 */
public class SocialButtonsController {

    private static final String TAG = SocialButtonsController.class.getSimpleName();

    /**
     * Told with the item's new favourite state once the server accepted the change.
     */
    public interface FavStatusIsUpdated {
        void favStatusIsUpdated(boolean isFavourite);
    }

    private final ImageView mFavoriteImage;
    private final ImageView mLockImage;
    private final ImageView mShareImage;
    private ContentType mContentType;
    private IAdapterForFloatingButtons mAdapter;

    public SocialButtonsController(ImageView favoriteImage, ImageView lockImage, ImageView shareImage, ContentType contentType) {
        this(favoriteImage, lockImage, shareImage, null, contentType);
    }

    /**
     * adapter is the list refreshed after a change.
     */
    public SocialButtonsController(ImageView favoriteImage, ImageView lockImage, ImageView shareImage,
                                   IAdapterForFloatingButtons adapter, ContentType contentType) {
        mFavoriteImage = favoriteImage;
        mLockImage = lockImage;
        mShareImage = shareImage;
        mAdapter = adapter;
        mContentType = contentType;
    }

    /**
     * The list refreshed after a change.
     */
    public void setAdapter(IAdapterForFloatingButtons adapter) {
        mAdapter = adapter;
    }

    public void setContentType(ContentType contentType) {
        mContentType = contentType;
    }

    /**
     * Points the three buttons at the item: favourite and lock toggle it, share shares it.
     */
    public void setButtonsListeners(final MediaEntity entity, final Activity activity) {
        if (mFavoriteImage != null) {
            mFavoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processFavoriteClick(entity, mAdapter, mFavoriteImage);
                }
            });
        }
        if (mLockImage != null) {
            mLockImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processParentalClick(entity, mAdapter, mLockImage, activity);
                }
            });
        }
        if (mShareImage != null) {
            mShareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareButtonListener(entity, activity, mContentType).processShareButtonClick();
                }
            });
        }
    }

    public static void checkIfUnderParentalControl(MediaEntity entity, Context context, ParentalAccessCallback callback) {
        new ParentalProtectManager().getAccessTo(entity, context, callback);
    }

    /**
     * A locked genre asks for the parental password before it opens.
     */
    public static void checkIfUnderParentalControl(GenreEntity genre, Context context, ParentalAccessCallback callback) {
        if (genre == null || !genre.isUnderParentalProtect()) {
            callback.accessIsProvided();
        } else {
            new ParentalProtectManager().getAccessTo(context, callback);
        }
    }

    public static void processFavoriteClick(MediaEntity entity, FavStatusIsUpdated callback) {
        toggleFavourite(entity, false, callback);
    }

    public static void processFavoriteClick(MediaEntity entity, final IAdapterForFloatingButtons adapter, final ImageView starImage) {
        toggleFavourite(entity, false, new FavStatusIsUpdated() {
            @Override
            public void favStatusIsUpdated(boolean isFavourite) {
                showChange(starImage, isFavourite, adapter);
            }
        });
    }

    /**
     * A match is added to or removed from the favourite matches.
     */
    public static void processFavoriteClickNewFootball(FootballMatch match, IAdapterForFloatingButtons adapter, ImageView starImage) {
        processFavoriteClick(match, adapter, starImage);
    }

    /**
     * The item stands for a team: the team is added to or removed from the favourite teams.
     */
    public static void processFavoriteClickTeam(FootballMatch team) {
        toggleFavourite(team, true, null);
    }

    public static void processParentalClick(final MediaEntity entity, final IAdapterForFloatingButtons adapter,
                                            final ImageView lockImage, Context context) {
        toggleLock(entity, context, new LockChange() {
            @Override
            public void onLockChanged(boolean locked) {
                showChange(lockImage, locked, adapter);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The switch shows the lock; it is set back when the change is cancelled.
     */
    public static void processParentalClick(final MediaEntity entity, final SwitchCompat lockSwitch, Context context) {
        final boolean wasLocked = entity.isUnderParentalProtect();
        toggleLock(entity, context, new LockChange() {
            @Override
            public void onLockChanged(boolean locked) {
                if (lockSwitch != null) {
                    lockSwitch.setChecked(locked);
                }
            }

            @Override
            public void onCancel() {
                if (lockSwitch != null) {
                    lockSwitch.setChecked(wasLocked);
                }
            }
        });
    }

    private interface LockChange {
        void onLockChanged(boolean locked);

        void onCancel();
    }

    /**
     * Locking needs no password; unlocking asks for it.
     */
    private static void toggleLock(final MediaEntity entity, Context context, final LockChange change) {
        ParentalProtectManager manager = new ParentalProtectManager();
        if (entity.isUnderParentalProtect()) {
            manager.removeItemParentalProtect(entity, context, new ExtendedChangeParentalProtectCallback() {
                @Override
                public void onProtectChanged() {
                    entity.setIsUnderParentalProtect(false);
                    change.onLockChanged(false);
                }

                @Override
                public void onCancel() {
                    change.onCancel();
                }
            });
        } else {
            manager.addItemParentalProtect(entity, context, new ChangeParentalProtectCallback() {
                @Override
                public void onProtectChanged() {
                    entity.setIsUnderParentalProtect(true);
                    change.onLockChanged(true);
                }
            });
        }
    }

    private static void toggleFavourite(final MediaEntity entity, boolean team, final FavStatusIsUpdated updated) {
        final boolean favourite = !entity.isFavourite();
        FavouritesService service = ServiceGenerator.createService(FavouritesService.class);
        Call<StatusEntity> call;
        if (team) {
            call = favourite ? service.addTeamToFavorites(entity.getId()) : service.removeTeamFromFavorites(entity.getId());
        } else {
            call = favourite ? service.addToFavorites(entity.getId()) : service.removeFromFavorites(entity.getId());
        }
        call.enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                StatusEntity status = response.body();
                if (status != null && status.isOk()) {
                    entity.setIsFavourite(favourite);
                    if (updated != null) {
                        updated.favStatusIsUpdated(favourite);
                    }
                } else {
                    Log.w(TAG, "favourite change refused for " + entity.getId());
                }
            }

            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
                Log.e(TAG, "favourite change failed for " + entity.getId(), t);
            }
        });
    }

    private static void showChange(ImageView icon, boolean activated, IAdapterForFloatingButtons adapter) {
        if (icon != null) {
            icon.setActivated(activated);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
