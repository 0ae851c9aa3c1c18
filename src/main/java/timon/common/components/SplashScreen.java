/*
 * Shows an undecorated, non-focusable window centered on screen, with an image, a message line
 * laid over the image's bottom, and a progress bar below. The window appears as soon as it is
 * constructed. messageChanged updates the text and bar, and dispose or a click on the image closes
 * it.
 */
package timon.common.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.border.EmptyBorder;

import timon.common.Log;

public class SplashScreen {
	public SplashScreen(URL url) {
		this(url, 512, 192);
	}
	
	public SplashScreen(URL url, int w, int h) {
		window = new JWindow();
		
		window.setFocusable(false);
		window.setFocusableWindowState(false);
		
		JLabel imageField = new JLabel();
		// A click anywhere on the image closes the splash early.
		imageField.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				dispose();
			}
		});
		
		imageField.setPreferredSize(new Dimension(w, h));
				
		// If the image cannot be read, the failure is only logged. The window still shows an empty
		// area of the preferred size.
		try {
			Image image = ImageIO.read(url);
			imageField.setIcon(new ImageIcon(image));
		} catch (IOException ioe) {
			Log.warning(ioe);
		} catch (IllegalArgumentException iae) {
			Log.warning(iae);
		}
		
		loadingField = new JProgressBar();
		messageField = new JTextField();
		messageField.setOpaque(false);
		messageField.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		imageField.setLayout(new BorderLayout());
		imageField.add(messageField, BorderLayout.SOUTH);
		
		JPanel messagePanel = new JPanel(new GridLayout(2, 1));
		messagePanel.setBackground(new Color(250, 250, 250));

		messagePanel.add(loadingField);
		
		Container c = window.getContentPane();
		c.setLayout(new BorderLayout());
		c.add(imageField, BorderLayout.CENTER);
		c.add(messagePanel, BorderLayout.SOUTH);
		
		window.pack();
		// Centers the packed window. For example, a 512 pixel wide window on a 1920 pixel screen
		// gets x = (1920 - 512) / 2 = 704.
		window.setLocation((window.getToolkit().getScreenSize().width - window.getWidth()) / 2, (window.getToolkit().getScreenSize().height - window.getHeight()) / 2);
		window.setVisible(true);
	}
	
	public void dispose() {
		// The isDisplayable check makes repeated calls, such as a click followed by a later
		// dispose, harmless.
		if(window.isDisplayable()) {
			window.dispose();
		}
	}
	
	/**
	 * With the progress bar's default model, progress is taken within 0 to 100, and values outside
	 * that range are clamped by the model.
	 */
	public void messageChanged(String message, int progress) {
		messageField.setText(message);
		loadingField.setValue(progress);
		
		if(window.isDisplayable()) {
			window.requestFocus();
		}
	}
	
	protected JTextField messageField;
	protected JProgressBar loadingField;
	
	private JWindow window;
}
