/*
 * Moves a ViewGroup's child views with a JBox2D world, converting between pixels and meters at 50
 * pixels per meter. rebuildBodies creates the world on first use, walls it in from the stored
 * bounds, and gives each child a dynamic body that is kept in the child's R.id.jb_body_tag tag.
 * stepSimulation advances the world and copies each body's position and angle back onto its view,
 * while the impulse methods push every tagged body. setBounds must run before the first
 * rebuildBodies, because the walls are built only once, when the world is created.
 */
package com.evroren.texting.custom.simple.collision

import android.view.View
import android.view.ViewGroup
import com.evroren.texting.R
import org.jbox2d.collision.shapes.CircleShape
import org.jbox2d.collision.shapes.PolygonShape
import org.jbox2d.collision.shapes.Shape
import org.jbox2d.dynamics.BodyDef
import org.jbox2d.dynamics.FixtureDef
import org.jbox2d.dynamics.Body
import org.jbox2d.dynamics.World
import java.util.Random
import org.jbox2d.common.Vec2
import org.jbox2d.dynamics.BodyType

/**
 * 基于JBox2D 的碰撞实现类
 *
 * @property viewGroup The container view group.
 */
class JBCollisionImpl(
    private val viewGroup: ViewGroup,
) {

    /**
     * Stays null until the first populateBodies and is never replaced, so the walls are never
     * rebuilt.
     */
    private var world: World? = null
    private var boundaryWidth = 0
    private var boundaryHeight = 0
    private val random by lazy { Random() }
    private val timeStep = 1 / 60f
    private val velocityIterations = 3
    private val positionIterations = 10
    private var density = 0.5f
    private val friction = 0.3f
    private val restitution = 0.3f
    private val pixelsPerMeter = 50f

    init {
        // Replaces the 0.5 default with the screen density, so fixture density follows the
        // display, for example 3.0 on a 3x screen.
        density = viewGroup.context.resources.displayMetrics.density
    }

    private fun createBody(view: View) {
        val bodyDef = BodyDef().apply {
            type = BodyType.DYNAMIC
            position.set(
                toMeters(view.x + view.width / 2),
                toMeters(view.y + view.height / 2)
            )
        }
        // A missing tag or a non-Boolean tag gives a box shape.
        val isCircle = (view.getTag(R.id.jb_view_circle_tag) as? Boolean) ?: false

        val shape: Shape = if (isCircle) createCircleShape(view) else createBoxShape(view)

        val fixtureDef = FixtureDef().apply {
            this.shape = shape
            this.friction = this@JBCollisionImpl.friction
            this.restitution = this@JBCollisionImpl.restitution
            this.density = this@JBCollisionImpl.density
        }
        // While the world is null the body is null, so the tag is cleared and nothing is
        // simulated.
        val body = world?.createBody(bodyDef)
        body?.createFixture(fixtureDef)
        view.setTag(R.id.jb_body_tag, body)
        // Each component is in [0, 1) m/s, so every new body starts moving right and down.
        body?.setLinearVelocity(Vec2(random.nextFloat(), random.nextFloat()))
    }

    private fun createCircleShape(view: View): Shape {
        val circle: Shape = CircleShape()
        circle.setRadius(toMeters((view.width / 2).toFloat()))
        return circle
    }

    private fun createLeftAndRightWalls() {
        // toMeters(50) gives 1 m, and setAsBox takes half extents, so the left wall centred at x =
        // -1 spans -2 to 0 m and its inner face lies on the boundary.
        val wallThickness = toMeters(pixelsPerMeter)
        val wallHeight = toMeters(boundaryHeight.toFloat())

        val bodyDef = BodyDef().apply { type = BodyType.STATIC }
        val wallShape = PolygonShape().apply { setAsBox(wallThickness, wallHeight) }

        val fixtureDef = FixtureDef().apply {
            shape = wallShape
            density = this@JBCollisionImpl.density
            friction = this@JBCollisionImpl.friction
            restitution = this@JBCollisionImpl.restitution
        }

        // Left wall
        bodyDef.position.set(-wallThickness, 0f)
        world?.createBody(bodyDef)?.createFixture(fixtureDef)

        // Right wall
        bodyDef.position.set(toMeters(boundaryWidth.toFloat()) + wallThickness, 0f)
        world?.createBody(bodyDef)?.createFixture(fixtureDef)
    }

    private fun createBoxShape(view: View) = PolygonShape().apply {
        setAsBox(
            toMeters((view.width / 2).toFloat()),
            toMeters((view.height / 2).toFloat())
        )
    }

    private fun createTopAndBottomWalls() {
        val bodyDef = BodyDef().apply { type = BodyType.STATIC }

        val wallWidth = toMeters(boundaryWidth.toFloat())
        val wallThickness = toMeters(pixelsPerMeter)

        val wallShape = PolygonShape().apply { setAsBox(wallWidth, wallThickness) }

        val fixtureDef = FixtureDef().apply {
            shape = wallShape
            density = this@JBCollisionImpl.density
            friction = this@JBCollisionImpl.friction
            restitution = this@JBCollisionImpl.restitution
        }

        // The top wall centred at y = -1 with a half thickness of 1 spans -2 to 0 m, and the
        // bottom wall spans H to H+2 m, where H is the boundary height in meters.
        bodyDef.position.set(0f, -wallThickness)
        world?.createBody(bodyDef)?.createFixture(fixtureDef)

        bodyDef.position.set(0f, toMeters(boundaryHeight.toFloat()) + wallThickness)
        world?.createBody(bodyDef)?.createFixture(fixtureDef)
    }

    private fun populateBodies(replaceExisting: Boolean) {
        if (world == null) {
            // Positive y is screen-down, so gravity of 10 m/s² pulls bodies toward the bottom
            // wall.
            world = World(Vec2(0f, 10f))
            createTopAndBottomWalls()
            createLeftAndRightWalls()
        }
        repeat(viewGroup.childCount) { i ->
            val view = viewGroup.getChildAt(i)
            val body = view.getTag(R.id.jb_body_tag) as? Body
            // With replaceExisting set, each old body is destroyed and rebuilt from the view's
            // current geometry; otherwise only views without a body get one.
            if (body != null && replaceExisting) world?.destroyBody(body)
            if (body == null || replaceExisting) createBody(view)
        }
    }

    private fun toPixels(f: Float) = f * pixelsPerMeter

    private fun toMeters(f: Float) = f / pixelsPerMeter

    fun stepSimulation() {
        world?.step(timeStep, velocityIterations, positionIterations)
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            val body = view.getTag(R.id.jb_body_tag) as? Body
            body?.let {
                // Reverses the centring done in createBody; width / 2 is integer division, so a
                // 101 px wide view is offset by 50 px.
                view.x = toPixels(it.position.x) - view.width / 2
                view.y = toPixels(it.position.y) - view.height / 2
                // Converts radians to degrees using 3.14, so π/2 gives about 90.05°, and % 360
                // keeps the result between -360 and 360.
                view.rotation = it.angle / 3.14f * 180 % 360
            }
        }
        viewGroup.invalidate()
    }

    fun rebuildBodies(replaceExisting: Boolean) {
        populateBodies(replaceExisting)
    }

    fun applyRandomImpulses() {
        repeat(viewGroup.childCount) { i ->
            val body = viewGroup.getChildAt(i).getTag(R.id.jb_body_tag) as? Body
            body?.applyLinearImpulse(
                Vec2(
                    (random.nextInt(2000) - 1000.0f),
                    (random.nextInt(2000) - 1000.0f)
                ), body.position
            )
        }
    }

    fun applyImpulse(x: Float, y: Float) {
        repeat(viewGroup.childCount) { i ->
            val body = viewGroup.getChildAt(i).getTag(R.id.jb_body_tag) as? Body
            // The impulse is applied at the body's centre, so it changes velocity without adding
            // spin.
            body?.applyLinearImpulse(
                Vec2(x, y),
                body.position
            )
        }
    }

    fun setBounds(width: Int, height: Int) {
        // Only stores the sizes; they are read when the world and its walls are first created.
        boundaryWidth = width
        boundaryHeight = height
    }
}
