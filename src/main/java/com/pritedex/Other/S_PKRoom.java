/*
 * A Framework stage whose constructor, painting and resource hooks all do nothing, so it shows and
 * loads nothing.
 */
package com.pritedex.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Midlet;

class S_PKRoom extends Framework {
    public S_PKRoom(Midlet midlet) {
    }

    @Override
    public void paint(Graphics g) {
    }

    @Override
    public void CreateResource() {
    }

    @Override
    public void ReleaseResource() {
    }
}
