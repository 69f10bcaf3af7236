package com.renvevio.app.social;

/**
 * What a completed login or share hands back; a share completes with this plain one.
 */
public class SocialBaseData {
}
