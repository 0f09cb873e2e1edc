/*
 * Builds the info window for camera markers. The layout is inflated once, then each call sets the
 * road and name text. It shows the camera's current image, or a loading placeholder when there is
 * none yet. It then asks the camera to reload, passing a listener that shows the window again when
 * the load finishes, so the new image appears.
 */
package com.bridemex.radarbot.map;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.bridemex.radarbot.RadarApp;
import com.bridemex.radarbot.cameras.Camera;
import com.bridemex.radarwarner.R;

final class CameraInfoWindowAdapter implements MapItem.InfoWindowProvider {

    private View calloutView;
    private TextView titleLabel;
    private ImageView imageView;

    @Override
    public View getInfoWindow(Marker marker) {
        Object object = MarkerManager.getMarkerObject(marker);
        if (!(object instanceof Camera)) return null;

        if(calloutView == null) {
            LayoutInflater inflater = LayoutInflater.from(RadarApp.getThemedContext());
            calloutView = inflater.inflate(R.layout.camera_callout, null, false);
            titleLabel = (TextView) calloutView.findViewById(R.id.text);
            imageView = (ImageView) calloutView.findViewById(R.id.image);
        }

        Camera camera = (Camera) object;

        titleLabel.setText( String.format("%s - %s ", camera.road, camera.name) );

        Bitmap image = camera.image;
        // A null image means none has loaded yet, so the placeholder is shown instead.
        if(image != null) {
            imageView.setImageBitmap(image);
        } else {
            imageView.setImageResource(R.drawable.camera_loading_white);
        }

        // The map draws info windows as static images, so a later bitmap change only appears when
        // the window is shown again.
        camera.reload(new CameraMarker.MarkerImageListener(marker));

        return calloutView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
