package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * スケーリング設定オプションプロパティクラス。
 */
final class ScalingOptionPropertyFactory {
}
