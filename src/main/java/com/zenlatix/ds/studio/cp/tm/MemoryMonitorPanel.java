package com.zenlatix.ds.studio.cp.tm;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.SystemManager;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * メモリ使用率モニタを表示するパネルです。
 * 
 */
class MemoryMonitorPanel extends JPanel {
	
	/**
	 * モニタ画像の高さです。
	 */
	private static final int PREF_HEIGHT = 150;

	/**
	 * {@link SystemManager}です。
	 */
	private final SystemManager systemManager;

	/**
	 * モニタ画像のコンポーネントです。
	 */
	private final MemoryGraphPanel graph;

	/**
	 * 
	 * {@link MemoryMonitorPanel}を生成します。
	 * 
	 * @param systemManager {@link SystemManager}
	 */
	MemoryMonitorPanel(final SystemManager systemManager) {
		Assert.notNull(systemManager, "SystemManager");
		
		this.systemManager = systemManager;
		graph = new MemoryGraphPanel();
		setLayout(new BorderLayout());
		add(graph);
		// A preferred width of 0 leaves the width to the layout, while the height stays fixed at
		// PREF_HEIGHT.
		setPreferredSize(new Dimension(0, PREF_HEIGHT));
		setBorder(new EtchedBorder(EtchedBorder.LOWERED));
	}

	/**
	 * 画像の表示を開始します。
	 */
	void start() {
		if (graph != null) {
			graph.start();
		}
	}

	/**
	 * 画像の表示を中止します。
	 */
	void stop() {
		if (graph != null) {
			graph.stop();
		}
	}	

	/**
	 * モニタ画像のコンポーネントです。
	 *
	 */
	@SuppressWarnings("serial")
	private class MemoryGraphPanel extends JPanel implements Runnable {

		/**
		 * バックグランドで描画を行うスレッドです。
		 */
		private Thread thread;
		
		/**
		 * アニメーション描画を更新する間隔（ミリ秒）です。
		 */
		private final long sleepAmount = 1000;

		/**
		 * モニタ画像のコンポーネントの現在の幅です。
		 */
		private int width;

		/**
		 * モニタ画像のコンポーネントの現在の高さです。
		 */
		private int height;

		/**
		 * モニタ画像を書き込む場所です。
		 */
		private BufferedImage bufferedImage;

		/**
		 * 部品画像を描画するためのGraphicsオブジェクトです。
		 */
		private Graphics2D g2d;

		/**
		 * 描画するフォントです。
		 */
		private final Font font = new Font("Dialog", Font.PLAIN, 11);

		/**
		 * 先頭の画像位置を算出するためのカウンタです。
		 */
		private int columnInc;

		/**
		 * モニタ画像の座標値を格納する配列です。
		 */
		private int[] pts;

		/**
		 * モニタ画像の点の個数です。
		 */
		private int ptNum;

		/**
		 * フォントの上昇値です。
		 */
		private int ascent;

		/**
		 * フォントの下降値です。
		 */
		private int descent;
		
		/**
		 * 現在のJVMの空きメモリ量（バイト数）です。
		 */
		private long freeMemory;

		/**
		 * 現在のJVMの総メモリ量（バイト数）です。
		 */
		private long totalMemory;
		
		/**
		 * 現在のJVMの最大メモリ量（バイト数）です。
		 */
		private long maxMemory;

		/**
		 * 現在のJVMの使用メモリ量（バイト数）です。
		 */
		private long usedMemory;
		
		/**
		 * 現在のJVMの利用可能メモリ量（バイト数）です。
		 */
		private long availableMemory;
		
		/**
		 * モニタ画像の外枠を表す矩形です。
		 */
		private final Rectangle graphOutlineRect = new Rectangle();

		/**
		 * 空きメモリを表す矩形です。
		 */
		private final Rectangle2D freeMemoryRect = new Rectangle2D.Float();

		/**
		 * 使用メモリを表す矩形です。
		 */
		private final Rectangle2D usedMemoryRect = new Rectangle2D.Float();

		/**
		 * メモリグラフ変動線です。
		 */
		private final Line2D graphLine = new Line2D.Float();

		/**
		 * モニタ画像の色です。
		 */
		private final Color graphColor = new Color(46, 139, 87);

		/**
		 * 空きメモリの表す色です。
		 */
		private final Color freeMemoryColor = new Color(0, 100, 0);

		/**
		 * {@link MemoryGraphPanel}を生成します。
		 *
		 */
		private MemoryGraphPanel() {
			setBackground(Color.black);

		}

		/**
		 * {@inheritDoc}
		 */
		public void paint(final Graphics g) {
			// g2d stays null until the background thread has seen a non-zero size, and nothing is
			// painted before then.
			if (g2d == null) {
				return;
			}
			g2d.setBackground(getBackground());
			g2d.clearRect(0, 0, width, height);
			maxMemory = systemManager.getMaxMemory();
			totalMemory = systemManager.getTotalMemory();
			freeMemory = systemManager.getFreeMemory();
			usedMemory = totalMemory - freeMemory;
			// Available means max minus used, not the free value. For example, max 512M, total
			// 256M and free 64M give used 192M and available 320M.
			availableMemory = maxMemory - usedMemory;
			final float maxMemoryFloat = maxMemory;
			final float availableMemoryFloat = availableMemory;

			// Draw Allocated Memory String
			g2d.setColor(Color.green);
			// The top line's baseline sits at ascent and the bottom line's at height minus
			// descent, so both texts stay inside the image.
			g2d.drawString(createTotalMemoryString(), 4, ascent + .5f);
			g2d.drawString(createUsedMemoryString(), 4, height - descent);

			// Draw memory usage
			final int blockNum = 20;
			final float ssH = ascent + descent; // start y-axis height
			// The bar and graph use the strip between the two text lines. For example, height 150
			// with ascent 11 and descent 3 gives ssH 14, a strip of 122, and 20 blocks of 6.1
			// each.
			final float remainingHeight = height - ssH * 2;
			final float blockHeight = remainingHeight / blockNum;
			final float blockWidth = 20;
			final float remainingWidth = width - blockWidth - 10;
			int i = 0;

			// Draw the Available Blocks
			g2d.setColor(freeMemoryColor);
			// Free blocks are drawn from the top and the rest are drawn as used. The cast
			// truncates: 320M available of 512M gives 12.5, so 12 free blocks and 8 used.
			final int freeBlockNum = (int) ((availableMemoryFloat / maxMemoryFloat) * blockNum);
			for (; i < freeBlockNum; ++i) {
				freeMemoryRect.setRect(5, ssH + i * blockHeight, blockWidth, (blockHeight) - 1);
				g2d.fill(freeMemoryRect);
			}

			// Draw the Used Blocks
			g2d.setColor(Color.green);
			for (; i < blockNum; ++i) {
				usedMemoryRect.setRect(5, ssH + i * blockHeight, blockWidth, (blockHeight) - 1);
				g2d.fill(usedMemoryRect);
			}

			// Draw Graph Outline
			g2d.setColor(graphColor);
			final int graphX = 30;
			final int graphY = (int) ssH;
			final int graphW = width - graphX - 5;
			final int graphH = (int) remainingHeight;
			graphOutlineRect.setRect(graphX, graphY, graphW, graphH);
			g2d.draw(graphOutlineRect);

			// Draw Horizontal Increment Notches
			final float graphRow = remainingHeight / 10;
			// Ten rows; the inclusive bound also draws the bottom edge.
			for (float j = ssH; j <= remainingHeight + ssH; j += graphRow) {
				graphLine.setLine(graphX, j, ((float) graphX) + graphW, j);
				g2d.draw(graphLine);
			}

			// Draw Vertical Increment Notches
			final int graphColumn = Math.max(1, graphW / 15);
			// columnInc drops by one each frame, shifting the vertical lines one pixel left so the
			// grid scrolls. It restarts at graphColumn when it reaches 0.
			if (columnInc == 0) {
				columnInc = graphColumn;
			}
			for (int j = graphX + columnInc; j < graphW + graphX; j += graphColumn) {
				graphLine.setLine(j, graphY, j, graphY + graphH);
				g2d.draw(graphLine);
			}
			--columnInc;

			// Draw Memory Graph
			if (pts == null) {
				// This is the first time through, so allocate the points
				// array and
				// set the point counter to 0.
				pts = new int[graphW];
				// The first paint only allocates the points and plots nothing. The array is sized
				// from that frame's width and is not resized later.
				ptNum = 0;
			} else {
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setColor(Color.yellow);
				// Full availability maps to the bottom edge and none to the top, so the line rises
				// as usage grows. For example, graphH 122 at ratio 0.625 gives graphY plus 76.
				pts[ptNum] = (int) (graphY + graphH * (availableMemoryFloat / maxMemoryFloat));

				// Set the x coordinate of the left most point of the graph.
				int j = graphX + graphW - ptNum;

				// Draw the graph from the points array.
				for (int k = 0; k <= ptNum; ++k) {
					// The newest point sits at the right edge; point k is drawn at graphX + graphW
					// - ptNum + k.
					if (k != 0) {
						final Stroke defaultStroke = g2d.getStroke();
						g2d.setStroke(new BasicStroke(1.5f));
						g2d.drawLine(j - 1, pts[k - 1], j, pts[k]);
						g2d.setStroke(defaultStroke);
					}
					++j;
				}

				// When we reach the right side of the graph we want to shift
				// the points left by one to scroll the graph.
				if (ptNum + 2 == pts.length) {
					// Once ptNum reaches pts.length - 2, the points shift left by one and ptNum
					// stops growing. The next frame then overwrites the last slot.
					for (int j1 = 1; j1 <= ptNum; ++j1) {
						pts[j1 - 1] = pts[j1];
					}
				} else {
					// If we haven't reached the right side, then add a point
					// and update the point counter.
					++ptNum;
				}
				
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
			}
			// All drawing goes to the off-screen image first and is copied to the screen in one
			// step.
			g.drawImage(bufferedImage, 0, 0, this);
		}

		/**
		 * 現在のJVMのメモリ最大値・総量を表す文字列を生成し、返します。
		 *
		 * @return メモリ文字列
		 */
		private String createTotalMemoryString() {
			return "max: " + String.valueOf(maxMemory / 1024) + "K, allocated: " + String.valueOf(totalMemory / 1024) + "K";
		}

		/**
		 * 現在のJVMの使用メモリ量を表す文字列を生成し、返します。
		 *
		 * @return メモリ使用量
		 */
		private String createUsedMemoryString() {
			// Multiplying before dividing keeps the percentage in integer arithmetic; 192M used of
			// 512M gives 37%.
			return String.valueOf((usedMemory * 100) / maxMemory) + "% (" + String.valueOf(usedMemory / 1024) + "K used)";
		}

		/**
		 * 描画を開始します。
		 */
		private void start() {
			thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.setName("MemoryMonitorPanel");
			thread.start();
		}

		/**
		 * 描画を停止します。
		 */
		private synchronized void stop() {
			// run compares thread with its own thread object, so clearing it ends the loop after
			// the current sleep, which can take up to one second.
			thread = null;
			notify();
		}

		/**
		 * {@inheritDoc}
		 */
		public void run() {
			// Just to be friendly, sleep for a little while...
			final Thread me = Thread.currentThread();
			// This parses as (thread == me && !isShowing()) || width == 0, so a zero width keeps
			// this loop waiting whatever the value of thread.
			while (thread == me && !isShowing() || getSize().width == 0) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
			}

			while (thread == me) {
				final Dimension d = getSize();
				// The image and its Graphics are recreated only when the size changes. Font
				// metrics are read again for the new Graphics.
				if (d.width != width || d.height != height) {
					// Dimensions have changed, so update fields.
					width = d.width;
					height = d.height;
					bufferedImage = (BufferedImage) createImage(width, height);
					g2d = bufferedImage.createGraphics();
					g2d.setFont(font);
					final FontMetrics fm = g2d.getFontMetrics(font);
					ascent = fm.getAscent();
					descent = fm.getDescent();
				}

				// repaint only schedules paint on the event thread, which then reads the fields
				// this thread has just set.
				repaint();
				// Sleep a while
				try {
					Thread.sleep(sleepAmount);
				} catch (InterruptedException e) {
					break;
				}
			}
			synchronized (this) {
				if (thread == me) {
					thread = null;
				}
			}
		}
	}
}
