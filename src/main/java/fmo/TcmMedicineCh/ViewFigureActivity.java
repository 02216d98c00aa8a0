package fmo.TcmMedicineCh;

import a.b.k.r;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.impmbl.imagelib.ZoomableImageView;

import fmo.tcmmedicinech.R;

import java.io.FileInputStream;

public class ViewFigureActivity extends AppCompatActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_figure);
		
		Intent intent = getIntent();
		String filename = intent.getStringExtra("filename");
		// When from_iostream is true, filename is read from the app's private files through
		// openFileInput. Otherwise filename goes to r.loadBitmap.
		boolean fromIostream = intent.getBooleanExtra("from_iostream", false);
		
		Bitmap bitmap = null;
		
		try
		{
			if (fromIostream)
			{
				FileInputStream fis = openFileInput(filename);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
			}
			else
			{
				bitmap = r.loadBitmap(filename);
			}
			
			// A missing or undecodable image, or any exception, leaves the view empty.
			if (bitmap == null) return;
		}
		catch (Exception e)
		{
			return;
		}
		
        // Get the image view.
        ZoomableImageView ivFigure = findViewById(R.id.iv_figure);
        ivFigure.setImageBitmap(bitmap);

        // Let's limit the maximum zoom.
        ivFigure.setMaxZoom(4f);
	}
}
