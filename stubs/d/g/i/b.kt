// Stand-in for the one-key login SDK (a carrier sign-in service): its call after a sign-in, here doing nothing.
package d.g.i

object b {
    @JvmStatic
    fun f() {}
}
