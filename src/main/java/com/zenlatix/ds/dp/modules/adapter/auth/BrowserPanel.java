/*
 * Embeds a JavaFX WebView in a Swing panel, loads an authorization URL and passes each new page
 * location to an AuthorizationResponseHandler, which can then pick out the redirect that carries
 * the authorization result. The constructor clears the shared cookie store and schedules initFX on
 * the JavaFX Application thread; initFX attaches the location, exception and message listeners to
 * the engine before it loads the page and sets the scene. Load progress and errors go to
 * StateMessage, which merges them into one text line for a consumer. All panels share one static
 * CookieManager that is installed as the JVM-wide default.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import java.awt.Dimension;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

/**
 * JFXパネル.
 * <p>
 * 遷移先のURLを{@link AuthorizationResponseHandler}に通知します。
 */
public class BrowserPanel extends JFXPanel {

  /**
   * 推奨幅.
   */
  static final int PREF_WIDTH = 750;

  /**
   * 推奨高さ.
   */
  static final int PREF_HEIGHT = 600;

  /**
   * Cookieマネージャ.
   */
  static final private CookieManager manager = new CookieManager();
  static {
    // Runs once when the class loads and replaces the process-wide default cookie handler, which
    // the WebView's networking uses.
    CookieHandler.setDefault(manager);
  }

  /**
   * {@linkplain WebView}
   */
  private WebView webView;

  /**
   * リダイレクトされたURLのハンドラ.
   */
  private final AuthorizationResponseHandler handler;

  /**
   * 状態メッセージ.
   */
  private final StateMessage stateMessage;

  /**
   * {@link BrowserPanel}インスタンスを生成します。
   * 
   * @param uri URI文字列
   * @param handler URIのハンドラ
   * @param stateMessage 状態メッセージ
   */
  public BrowserPanel(String uri, AuthorizationResponseHandler handler, StateMessage stateMessage) {
    this.handler = handler;
    this.stateMessage = stateMessage;
    // Cookieをクリアします。
    manager.getCookieStore().removeAll();
    setSize(PREF_WIDTH, PREF_HEIGHT);
    setPreferredSize(new Dimension(PREF_WIDTH, PREF_HEIGHT));
    // Keeps the JavaFX runtime alive after its last window closes, so later panels can still
    // schedule work with runLater.
    Platform.setImplicitExit(false);
    // initFX runs later on the FX thread, so webView stays null until then and no listener is
    // attached when the constructor returns.
    Platform.runLater(() -> initFX(uri));
  }

  /**
   * JavaFX Applicationスレッドからの非同期メソッドでJFXパネルインスタンスを初期化します。
   * 
   * @param uri URI文字列
   */
  protected void initFX(String uri) {
    webView = new WebView();
    final WebEngine engine = webView.getEngine();
    Worker<Void> worker = engine.getLoadWorker();
    // Fires for every location change, including intermediate redirects, and the handler is called
    // on the FX thread with engine.getLocation() rather than newValue.
    engine.locationProperty().addListener((observable, oldValue, newValue) -> {
      String currentUrl = engine.getLocation();
      handler.handle(currentUrl);
    });
    worker.exceptionProperty()
        .addListener((observable, oldValue, newValue) -> {
          // A cleared exception arrives as null and is skipped, so the old error text stays until
          // the next message update clears it.
          if (newValue != null) {
            stateMessage.updateExceptionProperty(newValue);
          }
        });
    worker.messageProperty().addListener((observable, oldValue, newValue) -> stateMessage.updateMessageProperty(newValue));
    webView.setContextMenuEnabled(false);
    webView.setMinSize(PREF_WIDTH, PREF_HEIGHT);
    engine.load(uri);
    setScene(createScene());
  }

  /**
   * シーンを生成します。
   * 
   * @return {@linkplain Scene}
   */
  private Scene createScene() {
    Region region = new Region() {

      {
        setMinSize(PREF_WIDTH, PREF_HEIGHT);
        getStyleClass().add("browser");
        getChildren().add(webView);
      }

      @Override
      protected void layoutChildren() {
        // The WebView fills the whole region with no margin or insets.
        layoutInArea(webView, 0, 0, getWidth(), getHeight(), 0, HPos.CENTER, VPos.CENTER);
      }

      @Override
      protected double computePrefWidth(double height) {
        return PREF_WIDTH;
      }

      @Override
      protected double computePrefHeight(double width) {
        return PREF_HEIGHT;
      }
    };
    return new Scene(region, PREF_WIDTH, PREF_HEIGHT, Color.web("#666970"));
  }

  /**
   * ステートメッセージハンドラ.
   */
  public static class StateMessage {

    /**
     * ステートメッセージをコンシュームします。
     */
    private final Consumer<String> messageConsumer;

    /**
     * ロード状態メッセージ.
     */
    private String message;

    /**
     * 例外メッセージ.
     */
    private String throwableMessage;

    /**
     * ステートメッセージハンドラを生成します。
     * 
     * @param messageConsumer ステートメッセージをコンシュームします。
     */
    public StateMessage(Consumer<String> messageConsumer) {
      this.messageConsumer = messageConsumer;
    }

    /**
     * ロード状態を更新します。
     * 
     * @param value ロード状態
     */
    public void updateMessageProperty(String value) {
      this.message = value;
      this.throwableMessage = null;
      updateText();
    }

    /**
     * 例外を更新します。
     * 
     * @param value 例外
     */
    public void updateExceptionProperty(Throwable value) {
      this.throwableMessage = value.getMessage();
      updateText();
    }

    /**
     * テキストを更新します。
     */
    private void updateText() {
      // Both parts are joined when present, so message "Loading" and error "timeout" give
      // "Loading: timeout"; when both are null the consumer is not called.
      if (message != null && throwableMessage != null) {
        messageConsumer.accept(String.format("%s: %s", message, throwableMessage)); //$NON-NLS-1$
      } else if (message != null) {
        messageConsumer.accept(message);
      } else if (throwableMessage != null) {
        messageConsumer.accept(throwableMessage);
      }
    }
  }
}
